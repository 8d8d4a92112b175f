/*
 * Ranking display modes, each with its own Chinese label, plus lookup by exact constant name.
 */
package app.courseware

import app.util3.EnumDeserializer

enum class RankType : EnumDeserializer<RankType> {
    percent {
        override
        fun label() = "正确率"
    },
    rank {
        override
        fun label() = "等级"
    },
    /**
     * Gives the same label as rank, so compare constants to tell the two apart.
     */
    shanghai_rank {
        override
        fun label() = "等级"
    };

    abstract fun label(): String
    override fun deserialize(jsonEnum: String): RankType? {
        return when(jsonEnum) {
            percent.name -> percent
            rank.name -> rank
            shanghai_rank.name -> shanghai_rank
            else -> null
        }
    }
}
