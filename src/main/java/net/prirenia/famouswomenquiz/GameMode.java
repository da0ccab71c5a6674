package net.prirenia.famouswomenquiz;

/**
 * Enumeration of different game modes
 */
enum GameMode {
    CLASSIC,
    /**
     * YESNO reads its own pause preference; other modes use the classic one.
     */
    YESNO,
    ARCADE
}
