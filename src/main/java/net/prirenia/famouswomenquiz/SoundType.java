/*
 * Kinds of sound effect; CLICK is passed to Game.playButtonSound on each button press.
 */
package net.prirenia.famouswomenquiz;

enum SoundType {
    CLICK,
    RIGHT,
    WRONG,
    COINS,
    NOTIFICATION
}
