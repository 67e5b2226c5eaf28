/*
 * Keeps long values in a LongArray that grows as needed, where size counts the used slots and the
 * rest is spare capacity. The no-argument constructor starts empty and skips duplicates, and the
 * capacity constructor pre-sizes the array and appends every value.
 */
package app.collections

class LongList {
    // 0: values already present are skipped on add; 1: values are always appended
    val mode: Int
    var size = 0
    lateinit var elements: LongArray

    constructor() { mode = 0; elements = LongArray(0) }
    constructor(capacity: Int) { mode = 1; elements = LongArray(capacity) }

    fun add(value: Long) {
        when (mode) {
            0 -> {
                if (contains(value)) return
                var sz = size
                // Grows to the larger of one more slot or double the current length, so an empty
                // array goes to 1, then 2, then 4 slots.
                if (sz >= elements.size) { val capacity = maxOf(sz + 1, elements.size * 2); elements = elements.copyOf(capacity) }
                elements[sz] = value
                if (sz >= size) { sz++; size = sz }
            }
            else -> {
                if (size == elements.size) { val sz = size; elements = elements.copyOf(maxOf(sz + 1, sz * 2)) }
                elements[size++] = value
            }
        }
    }

    fun addAll(values: LongArray) {
        val newSize = size + values.size
        // Copies the values in without the duplicate check, whatever the mode.
        if (newSize > elements.size) { elements = elements.copyOf(maxOf(elements.size * 2, newSize)) }
        values.copyInto(elements, size, 0, values.size)
        size = newSize
    }

    fun contains(value: Long): Boolean { for (i in 0 until size) if (elements[i] == value) return true; return false }

    operator fun get(index: Int): Long {
        if (index < 0 || index >= size) throw IndexOutOfBoundsException("Invalid index ${index}, size is $size")
        return elements[index]
    }

    fun remove(value: Long) {
        for (i in 0 until size) if (value == elements[i]) {
            // Shifts later elements left so order is kept; only the first match is removed, and a
            // value that is not present changes nothing.
            val last = size - 1; for (j in i until last) elements[j] = elements[j + 1]; size--; return
        }
    }
}
