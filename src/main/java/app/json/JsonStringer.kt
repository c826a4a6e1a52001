/*
 * Renders a JsonMessage into a compact brace-framed text, not standard JSON. Each entry becomes
 * the raw key followed by its value in braces, and nesting repeats the pattern, e.g.
 * name{x}n{3}ba{clat{1.5}}. Booleans print as 1 or 0 and null as null. JsonMessage.writeTo drives
 * it by calling writeKey then writeValue for each entry.
 */
package app.json

class JsonStringer {

    private val buffer = StringBuilder()
    /**
     * Nothing in this class assigns indent, so newLine adds nothing and depth only counts nesting
     * levels.
     */
    private var indent : String? = null
    private var depth = 0

    fun writeKey(key: String): JsonStringer {
        append(key.toString())
        return this
    }

    fun writeValue(o: Any?): JsonStringer {
        openBrace()
        when (o) {
            is JsonMessage -> {
                // Depth goes up before the nested entries and back down after them, inside the
                // braces opened for this value.
                indent()
                newLine()
                o.writeTo(this)
                unindent()
            }
            is Boolean -> {
                val b = o
                appendBoolean(b)
            }
            is Number -> {
                val number = o
                appendNumber(number)
            }
            null -> {
                append("null")
            }
            else -> {
                appendEscaped(o.toString())
            }
        }
        closeBrace()
        return this
    }

    override fun toString():String {
        return buffer.toString();
    }

    private fun unindent() {
        depth--
    }

    private fun appendNumber(number: Number) {
        append(number.toString())
    }

    private fun appendBoolean(b: Boolean) {
        val s: String = if(b) "1" else "0"
        append(s)
    }

    private fun indent() {
        depth++
    }

    // Braces are replaced by markers, control characters by \\uXXXX escapes
    private fun appendEscaped(o: String) {
        for (i in o.indices) {
            val c = o[i]
            if (c == '{') {
                append("#\$b1\$#")
            } else if (c == '}') {
                append("#\$b2\$#")
            } else if (c < ' ') {
                append(String.format("\\u%04x", c.code))
            } else {
                append(c)
            }
        }
    }

    private fun openBrace() {
        append("{")
    }

    private fun closeBrace() {
        append("}")
        newLine()
    }

    private fun append(o: String) {
        buffer.append(o)
    }

    private fun append(c: Char) {
        buffer.append(c)
    }

    private fun newLine() {
        if (indent != null) {
            buffer.append("\n")
            for (i in 0 until depth) {
                buffer.append(indent)
            }
        }
    }
}
