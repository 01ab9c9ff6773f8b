/*
 * Name and index for three standard sources. By index, Memory (1) sorts below Database (2) and
 * Network (3).
 */
package io.smooth.way.data.source

object SourcesConstants {
    object Memory {
        const val NAME = "MEMORY"
        const val INDEX = 1
    }

    object Database {
        const val NAME = "DATABASE"
        const val INDEX = 2
    }

    object Network{
        const val NAME = "NETWORK"
        const val INDEX = 3
    }
}
