/*
 * Checks State's helpers on a bare State with no activity: password hashing, numbering ids on a
 * later page, and timestamp comparison and formatting.
 */
package com.ellatia.waterwoods

import androidx.test.ext.junit.runners.AndroidJUnit4
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith

/** The rules that the jobs rest on, apart from the UI. */
@RunWith(AndroidJUnit4::class)
class RulesTest {
    private val state = State()

    private fun story(id: Int) = Story(id, 1, "", "", null, "", 0, 0, 0, 0, "", listOf(), false)

    @Test
    fun encryptPasswordIsMd5ThenSha256InHex() {
        assertEquals(
            "900150983cd24fb0d6963f7d28e17f72" +
                "ba7816bf8f01cfea414140de5dae2223b00361a396177a9cb410ff61f20015ad",
            state.encryptPassword("abc")
        )
    }

    @Test
    fun idToIndexOfSecondPageStartsAfterFirst() {
        // A page starting at offset 20 numbers its items from 20, so ids 7 and 9 map to 20 and 21.
        assertEquals(mapOf(7 to 20, 9 to 21), state.getIdToIndexDict(listOf(story(7), story(9)), 20))
    }

    @Test
    fun dateLEComparesMicrosecondTimestamps() {
        assertTrue(state.dateLE("2024-01-01 10:00:00.900000", "2024-01-01 10:00:05.100000"))
        assertFalse(state.dateLE("2024-01-01 10:00:05.100000", "2024-01-01 10:00:00.900000"))
        // Empty and unparsable input compare as false rather than throwing; getDateTime keeps the
        // timestamp only up to the minute.
        assertFalse(state.dateLE("", "2024-01-01 10:00:00.000000"))
        assertFalse(state.dateLE("yesterday", "2024-01-01 10:00:00.000000"))
        assertEquals("2024-01-01 10:00", state.getDateTime("2024-01-01 10:00:00.900000"))
    }
}
