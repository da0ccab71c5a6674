/*
 * Keeps a running point total for one game and returns each change as display text. Example: in
 * CLASSIC mode, one correct and one wrong answer give 100 - 60 = 40. The overloads that take
 * numberOfOpenedParts score only ARCADE; the others score only CLASSIC and YESNO.
 */
package net.prirenia.famouswomenquiz;

public class Score {

    /**
     * Has no lower bound, so wrong answers can push the total below zero.
     */
    private int value = 0;

    public void reset() { value = 0; }

    public int getValue() {
        return value;
    }

    /**
     * CLASSIC and YESNO add 100. Any other mode, ARCADE included, adds 0 and returns "+0".
     */
    public String correctAnswer(GameMode gameMode) {
        //увеличиваем очки
        if (gameMode == GameMode.CLASSIC || gameMode == GameMode.YESNO) {
            value += 100;
            return "+" + 100;
        } else {
            value += 0;
            return "+" + 0;
        }
    }

    /**
     * In ARCADE, fewer opened parts earn more points: 1 gives 100, 2 gives 60, 3 gives 40 and 4
     * gives 20. Zero parts, any count above 4 and every other mode add 0.
     */
    public String correctAnswer(GameMode gameMode, int numberOfOpenedParts) {
        //увеличиваем очки
        int addition = 0;
        if (gameMode == GameMode.ARCADE) {
            switch (numberOfOpenedParts) {
                case 0: {
                    addition += 0;
                    break;
                }
                case 1: {
                    addition += 100;
                    break;
                }
                case 2: {
                    addition += 60;
                    break;
                }
                case 3: {
                    addition += 40;
                    break;
                }
                case 4: {
                    addition += 20;
                    break;
                }
            }
        }
        value += addition;
        return "+" + addition;
    }

    /**
     * Subtracts 60 in CLASSIC and 80 in YESNO. String.valueOf supplies the minus sign, so the
     * result reads "-60". A zero change returns "0" without a "+".
     */
    public String wrongAnswer(GameMode gameMode) {
        int subtraction = 0;
        //уменьшаем очки
        if (gameMode == GameMode.CLASSIC) {
            subtraction -= 60;
        } else if (gameMode == GameMode.YESNO) {
            subtraction -= 80;
        }
        value += subtraction;
        return String.valueOf(subtraction);
    }

    /**
     * In ARCADE, 0 opened parts costs the most (100). From 1 to 4 parts the penalty grows: 20, 30,
     * 40, 50. Any other count or mode subtracts nothing.
     */
    public String wrongAnswer(GameMode gameMode, int numberOfOpenedParts) {
        int subtraction = 0;
        //уменьшаем очки
        if (gameMode == GameMode.ARCADE) {
            switch (numberOfOpenedParts) {
                case 0: {
                    subtraction -= 100;
                    break;
                }
                case 1: {
                    subtraction -= 20;
                    break;
                }
                case 2: {
                    subtraction -= 30;
                    break;
                }
                case 3: {
                    subtraction -= 40;
                    break;
                }
                case 4: {
                    subtraction -= 50;
                    break;
                }
            }
        }
        value += subtraction;
        return String.valueOf(subtraction);
    }
}
