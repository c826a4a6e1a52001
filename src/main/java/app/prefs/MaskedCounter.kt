/*
 * Holds a value kept within 16 bits plus three plain Int counters, each with a setter, getter and
 * post-increment. nextValue returns the current value and stores its successor, so 0xFFFF wraps to
 * 0.
 */
package app.prefs

class MaskedCounter(
    value: Int, private var firstCount: Int, private var secondCount: Int,
    private var thirdCount: Int
) {
    private val mask = 0xFFFF

    // Reads and writes are kept within the lower 16 bits
    var value: Int = value
        get() = mask and field
        set(value) {
            // The initializer above skips this setter, so a constructor value keeps high bits in
            // the field, but the getter still masks them.
            field = mask and value
        }

    fun nextValue() = value.also { value = it + 1 }

    fun setFirstCount(firstCount: Int) {
        this.firstCount = firstCount
    }

    fun nextFirstCount() = firstCount++

    fun setSecondCount(secondCount: Int) {
        this.secondCount = secondCount
    }

    fun nextThirdCount() = thirdCount++

    fun setThirdCount(thirdCount: Int) {
        this.thirdCount = thirdCount
    }

    fun nextSecondCount() = secondCount++

    fun getFirstCount() = firstCount

    fun getSecondCount() = secondCount

    fun getThirdCount() = thirdCount
}
