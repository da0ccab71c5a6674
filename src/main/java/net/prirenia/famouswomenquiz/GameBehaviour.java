package net.prirenia.famouswomenquiz;

/**
 * Enumeration of different game behaviours
 */
enum GameBehaviour {
    /**
     * COMPETITIVE fixes the pause before the next question at 500.
     */
    COMPETITIVE,
    FREE
}
