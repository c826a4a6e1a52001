package app.prefs

import kotlin.reflect.KProperty

/**
 * Class is used to support base64 encoding for given preference property.
 */
class StringPrefDelegate(name: String, defaultValue: String) : PrefDelegate<String>(name, defaultValue) {
    /**
     * Values are stored base64 encoded. A stored value that fails to decode is returned as stored.
     */
    override fun getValue(thisRef: Any?, property: KProperty<*>): String =
        base64Decode(super.getValue(thisRef, property))

    override fun setValue(thisRef: Any?, property: KProperty<*>, value: String) {
        super.setValue(thisRef, property, base64Encode(value))
    }
}
