/*
 * Maps an integer key to one of six TestConfig values by the ordinal of the key that JsonHelper
 * converts it to. Ordinals 0 to 5 select the first to sixth value in order, and any other ordinal
 * throws NoWhenBranchMatchedException.
 */
package com.raltatia

internal object TestConfigSelector {
    fun getConfigValue(key: Int, testConfig: TestConfig): Int {
        return when (JsonHelper.toTestConfigKey(key).ordinal) {
            0 -> testConfig.valueForFirstKey
            1 -> testConfig.valueForSecondKey
            2 -> testConfig.valueForThirdKey
            3 -> testConfig.valueForFourthKey
            4 -> testConfig.valueForFifthKey
            5 -> testConfig.valueForSixthKey
            else -> throw NoWhenBranchMatchedException()
        }
    }
}
