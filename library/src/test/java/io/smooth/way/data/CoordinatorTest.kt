/*
 * Checks how Coordinator walks its memory, database and network sources for get, save, update and
 * delete, using NotesCoordinator, whose sources are plain maps. A get asks memory, then database,
 * then network, emitting one Success per source with the source and its value. A found value is
 * then saved from the answering source onward in the save coordinator's direction. The other
 * operations follow their request's coordinator. A source that throws gives a Failure for that
 * step, and the walk continues.
 */
package io.smooth.way.data

import io.smooth.way.common.Failure
import io.smooth.way.common.Success
import io.smooth.way.data.error.SourceOperationError
import io.smooth.way.data.request.DeleteRequest
import io.smooth.way.data.request.GetRequest
import io.smooth.way.data.request.SaveRequest
import io.smooth.way.data.request.UpdateRequest
import io.smooth.way.data.source.Source
import io.smooth.way.data.source_coordinator.HighToLowCoordinator
import io.smooth.way.data.source_coordinator.LowToHighCoordinator
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flowOf
import kotlinx.coroutines.flow.toList
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Test
import java.io.IOException

data class Note(val id: Int, val text: String)

/** A coordinator as an app writes one, over maps standing for memory, database and network. */
class NotesCoordinator(
    val memory: MutableMap<Int, Note> = mutableMapOf(),
    val database: MutableMap<Int, Note> = mutableMapOf(),
    val network: MutableMap<Int, Note> = mutableMapOf(),
    val failingDatabase: Boolean = false
) : Coordinator<Int, Note>({ it.id }) {
    // Each read, write and delete appends its operation and source, such as "get db" or "save
    // memory", in the order the coordinator asks for them.
    val asked = mutableListOf<String>()

    // The call is recorded, and for write the map updated, when the flow is built, not when it is
    // collected.
    private fun MutableMap<Int, Note>.read(name: String, key: Int) = flowOf(get(key)).also { asked += "get $name" }
    private fun MutableMap<Int, Note>.write(name: String, note: Note) = flowOf(note).also {
        asked += "save $name"
        put(note.id, note)
    }

    init {
        buildGet {
            memory { memory.read("memory", key) }
            // The thrown IOException surfaces only when the coordinator collects this flow.
            db { if (failingDatabase) flow { throw IOException("disk") } else database.read("db", key) }
            network { network.read("network", key) }
        }
        buildSave {
            memory { memory.write("memory", data) }
            db { database.write("db", data) }
            network { network.write("network", data) }
        }
        // Update has no network step; the update test checks that the network copy stays
        // unchanged.
        buildUpdate {
            memory { memory.write("memory", data) }
            db { database.write("db", data) }
        }
        buildDelete {
            memory { flowOf(memory.remove(key)).also { asked += "delete memory" } }
            db { flowOf(database.remove(key)).also { asked += "delete db" } }
            network { flowOf(network.remove(key)).also { asked += "delete network" } }
        }
    }
}

class CoordinatorTest {
    private val note = Note(5, "five")

    @Test
    fun getAsksEachSourceAndSavesWhatTheNetworkAnswers() = runBlocking {
        // Only the network holds note 5, so memory and database both answer null first.
        val notes = NotesCoordinator(network = mutableMapOf(5 to note))

        val states = notes.get(GetRequest(5)).toList()

        assertEquals(
            listOf("MEMORY" to null, "DATABASE" to null, "NETWORK" to note),
            states.map { (it as Success).result.let { (source, value) -> source.name to value } }
        )
        assertEquals(note, notes.database[5])
        assertEquals(note, notes.memory[5])
        assertEquals(
            listOf("get memory", "get db", "get network", "save network", "save db", "save memory"),
            notes.asked
        )
    }

    @Test
    fun followUpSaveTakesTheDirectionOfTheSaveCoordinator() = runBlocking {
        val notes = NotesCoordinator(database = mutableMapOf(5 to note))

        // The database answers, and LowToHighCoordinator saves from there toward the network,
        // leaving memory untouched.
        notes.get(GetRequest(5, saveCoordinator = LowToHighCoordinator())).toList()

        assertEquals(listOf("save db", "save network"), notes.asked.filter { it.startsWith("save") })
        assertEquals(note, notes.network[5])
        assertEquals(null, notes.memory[5])
    }

    @Test
    fun lowToHighStepsBackToTheAdjacentSource() {
        val sources = (1..3).map { Source<Int, Note>("source$it", it) }
        val lowToHigh = LowToHighCoordinator<Int, Note>().apply { setSources(sources) }
        // With sources ordered 1 to 3, the previous of the third is the second.
        assertSame(sources[1], lowToHigh.getPrev(sources[2]))
    }

    @Test
    fun saveUpdateAndDeleteWalkTheirCoordinators() = runBlocking {
        val notes = NotesCoordinator()
        notes.save(SaveRequest(5, note)).toList()
        assertEquals(listOf("save network", "save db", "save memory"), notes.asked)

        notes.asked.clear()
        val edited = note.copy(text = "edited")
        // LowToHighCoordinator runs memory, then database; the network copy keeps the old text.
        notes.update(UpdateRequest(5, edited, LowToHighCoordinator())).toList()
        assertEquals(listOf("save memory", "save db"), notes.asked)
        assertEquals(edited, notes.database[5])
        assertEquals(note, notes.network[5])

        notes.asked.clear()
        notes.delete(DeleteRequest(5, HighToLowCoordinator())).toList()
        assertEquals(listOf("delete network", "delete db", "delete memory"), notes.asked)
        // The merged map is empty only if every source map is empty.
        assertEquals(emptyMap<Int, Note>(), notes.memory + notes.database + notes.network)
    }

    @Test
    fun failingSourceGivesFailureAndTheWalkGoesOn() = runBlocking {
        val notes = NotesCoordinator(network = mutableMapOf(5 to note), failingDatabase = true)

        val states = notes.get(GetRequest(5)).toList()

        // The database step is the second state; its error names the source and wraps the
        // IOException.
        val error = (states[1] as Failure).error as SourceOperationError
        assertEquals("DATABASE", error.source.name)
        assertEquals("disk", error.error.message)
        assertSame(note, (states[2] as Success).result.second)
    }
}
