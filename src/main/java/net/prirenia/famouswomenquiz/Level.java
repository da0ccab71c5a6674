/*
 * Holds the data for one quiz level: its number, the question count, the guessed count, how many
 * more guesses unlock it, and its category id. The category id is turned into an icon resource.
 */
package net.prirenia.famouswomenquiz;

public class Level {
    private int levelNumber;
    private int numberOfQuestions;

    private int numberOfGuessedQuestions;
    private int numberOfQuestionsToUnlockLevel;

    private int groupId;

    public Level(int levelNumber, int numberOfQuestions, int numberOfGuessedQuestions, int numberOfQuestionsToUnlockLevel, int groupId) {
        this.levelNumber = levelNumber;
        this.numberOfQuestions = numberOfQuestions;
        this.numberOfGuessedQuestions = numberOfGuessedQuestions;
        this.numberOfQuestionsToUnlockLevel = numberOfQuestionsToUnlockLevel;
        this.groupId = groupId;
    }

    public int getLevelNumber() {
        return levelNumber;
    }

    public int getNumberOfQuestions() {
        return numberOfQuestions;
    }

    /**
     * A level counts as available only when no more guessed questions are needed to unlock it; for
     * example, 3 still needed gives false.
     */
    public boolean isAvailable() {
        return numberOfQuestionsToUnlockLevel == 0;
    }

    public int getNumberOfGuessedQuestions() {
        return numberOfGuessedQuestions;
    }

    public int getNumberOfQuestionsToUnlockLevel() {
        return numberOfQuestionsToUnlockLevel;
    }

    public int getGroupId() {
        return groupId;
    }

    /**
     * Category ids 1 to 14 each map to an icon; any other id, including the -1 that
     * LevelListActivity passes in pack mode, returns -1.
     */
    public int getDrawableCategoryImageIdFromResources() {
        switch (groupId) {
            case 1: return R.drawable.ic_microphone;
            case 2: return R.drawable.ic_actors;
            case 3: return R.drawable.ic_speech;
            case 4: return R.drawable.ic_athletes;
            case 5: return R.drawable.ic_scientists;
            case 6: return R.drawable.ic_vote;
            case 7: return R.drawable.ic_writers;
            case 8: return R.drawable.ic_artists;
            case 9:  return R.drawable.ic_model;
            case 10: return R.drawable.ic_news_report;
            case 11: return R.drawable.ic_dancer;
            case 12: return R.drawable.ic_directors;
            case 13: return R.drawable.ic_fashion_designer;
            case 14: return R.drawable.ic_band;
        }
        return -1;
    }
}
