package com.fenrinor.datasource

/**
 * One shared instance per repository class, until clear().
 */
class ReposityManager private constructor() {

    private val repos = HashMap<Class<*>, Any>()

    @Suppress("UNCHECKED_CAST")
    @Synchronized
    fun <T : Any> getRepo(cls: Class<T>): T {
        return repos.getOrPut(cls) { cls.newInstance() } as T
    }

    /** Drops every repository, so the next getRepo builds them again (for a new config). */
    @Synchronized
    fun clear() {
        repos.clear()
    }

    companion object {
        private val INSTANCE = ReposityManager()

        @JvmStatic
        fun get(): ReposityManager = INSTANCE
    }
}
