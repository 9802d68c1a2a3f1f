// STAND-IN for Cloud Firestore, which no package registry serves. It is not Google's code: a small
// in-memory document store shared by the whole process (collections, documents, set with merge,
// get, delete, whereEqualTo, batches, snapshot listeners that fire on every change, toObject
// through the target's constructor), with only the members the app calls. See README.md, "Stand-ins".
package com.google.firebase.firestore

import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks
import java.util.concurrent.CopyOnWriteArrayList
import kotlin.reflect.full.memberProperties
import kotlin.reflect.full.primaryConstructor
import kotlin.reflect.jvm.jvmErasure

class FirebaseFirestore private constructor() {
    private val collections = HashMap<String, LinkedHashMap<String, Map<String, Any?>>>()
    private val listeners = CopyOnWriteArrayList<Pair<Query, EventListener<QuerySnapshot>>>()

    fun collection(collectionPath: String): CollectionReference = CollectionReference(this, collectionPath)

    fun batch(): WriteBatch = WriteBatch(this)

    internal fun read(collection: String, id: String): Map<String, Any?>? =
        synchronized(this) { collections[collection]?.get(id) }

    /**
     * Results come back in insertion order here, unlike Firestore, which orders them by document
     * ID; filters use Kotlin equality, so a stored Long 1 does not match 1.0, while Firestore
     * treats the two as equal.
     */
    internal fun query(q: Query): QuerySnapshot = synchronized(this) {
        val docs = collections[q.collection].orEmpty()
            .filter { (_, data) -> q.filters.all { (field, value) -> data[field] == value } }
            .map { (id, data) -> DocumentSnapshot(DocumentReference(this, q.collection, id), data) }
        QuerySnapshot(docs)
    }

    /** Applies all writes at once, then tells the listeners of each collection that changed. */
    internal fun write(writes: List<Write>) {
        synchronized(this) {
            writes.forEach { w ->
                val docs = collections.getOrPut(w.ref.collection) { LinkedHashMap() }
                when {
                    w.data == null -> docs.remove(w.ref.id)
                    // This merge is shallow, so a nested map replaces the stored one whole;
                    // Firestore merges nested maps field by field.
                    w.merge -> docs[w.ref.id] = docs[w.ref.id].orEmpty() + w.data
                    else -> docs[w.ref.id] = w.data
                }
            }
        }
        val changed = writes.map { it.ref.collection }.toSet()
        listeners.filter { it.first.collection in changed }.forEach { (q, l) -> l.onEvent(query(q), null) }
    }

    internal fun listen(q: Query, listener: EventListener<QuerySnapshot>): ListenerRegistration {
        val entry = q to listener
        listeners += entry
        listener.onEvent(query(q), null)
        return ListenerRegistration { listeners -= entry }
    }

    companion object {
        private val instance = FirebaseFirestore()

        @JvmStatic
        fun getInstance(): FirebaseFirestore = instance
    }
}

internal class Write(val ref: DocumentReference, val data: Map<String, Any?>?, val merge: Boolean = false)

/** Stored form of a value: a map as it is, any other object by its properties; numbers as Long or Double. */
internal fun toData(value: Any): Map<String, Any?> =
    if (value is Map<*, *>) value.entries.associate { (k, v) -> k.toString() to normalize(v) }
    else value::class.memberProperties.associate { it.name to normalize(it.getter.call(value)) }

private fun normalize(v: Any?): Any? = when (v) {
    is Int, is Short, is Byte -> (v as Number).toLong()
    is Float -> v.toDouble()
    else -> v
}

open class Query internal constructor(
    internal val firestore: FirebaseFirestore,
    internal val collection: String,
    internal val filters: List<Pair<String, Any?>> = emptyList()
) {
    fun whereEqualTo(field: String, value: Any?): Query =
        Query(firestore, collection, filters + (field to normalize(value)))

    /**
     * The task is already complete on return here; in Firestore it completes later, and reading
     * its result before then throws.
     */
    fun get(): Task<QuerySnapshot> = Tasks.forResult(firestore.query(this))

    fun addSnapshotListener(listener: EventListener<QuerySnapshot>): ListenerRegistration =
        firestore.listen(this, listener)
}

class CollectionReference internal constructor(firestore: FirebaseFirestore, path: String) : Query(firestore, path) {
    fun document(documentPath: String): DocumentReference = DocumentReference(firestore, collection, documentPath)
}

class DocumentReference internal constructor(
    private val firestore: FirebaseFirestore,
    internal val collection: String,
    val id: String
) {
    fun set(data: Any): Task<Void> = commit(Write(this, toData(data)))

    fun set(data: Any, options: SetOptions): Task<Void> = commit(Write(this, toData(data), options.merge))

    fun get(): Task<DocumentSnapshot> = Tasks.forResult(DocumentSnapshot(this, firestore.read(collection, id)))

    fun delete(): Task<Void> = commit(Write(this, null))

    private fun commit(w: Write): Task<Void> {
        firestore.write(listOf(w))
        return Tasks.forResult(null)
    }
}

class DocumentSnapshot internal constructor(val reference: DocumentReference, private val data: Map<String, Any?>?) {
    val id: String get() = reference.id

    fun exists(): Boolean = data != null

    fun getDouble(field: String): Double? = (data?.get(field) as? Number)?.toDouble()

    /** Builds the object through its primary constructor, each parameter from the field of its name. */
    fun <T : Any> toObject(valueType: Class<T>): T? {
        val fields = data ?: return null
        // Builds the object through the primary constructor; Firestore's mapper instead needs a
        // no-argument constructor and fills in the properties.
        val ctor = valueType.kotlin.primaryConstructor ?: return null
        val args = ctor.parameters.filter { it.name in fields || !it.isOptional }.associateWith { p ->
            val v = fields[p.name]
            if (v !is Number) v else when (p.type.jvmErasure) {
                Int::class -> v.toInt()
                Long::class -> v.toLong()
                Double::class -> v.toDouble()
                else -> v
            }
        }
        return ctor.callBy(args)
    }
}

class QuerySnapshot internal constructor(val documents: List<DocumentSnapshot>)

class WriteBatch internal constructor(private val firestore: FirebaseFirestore) {
    private val writes = mutableListOf<Write>()

    fun set(documentRef: DocumentReference, data: Any): WriteBatch = apply { writes += Write(documentRef, toData(data)) }

    fun delete(documentRef: DocumentReference): WriteBatch = apply { writes += Write(documentRef, null) }

    fun commit(): Task<Void> {
        firestore.write(writes.toList())
        return Tasks.forResult(null)
    }
}

class SetOptions private constructor(internal val merge: Boolean) {
    companion object {
        @JvmStatic
        fun merge(): SetOptions = SetOptions(true)
    }
}

fun interface EventListener<T> {
    fun onEvent(value: T?, error: FirebaseFirestoreException?)
}

fun interface ListenerRegistration {
    fun remove()
}

class FirebaseFirestoreException(message: String) : Exception(message)
