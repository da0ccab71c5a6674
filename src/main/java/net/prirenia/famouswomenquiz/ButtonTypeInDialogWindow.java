package net.prirenia.famouswomenquiz;

/*
Это перечисление нужно для того, чтобы различать кнопки "Посмотреть видеоролик ещё раз" и
"Удвоить ваши бонусы" в диалоге.
 */
enum ButtonTypeInDialogWindow {
    /**
     * Each value stands for one of the two dialog buttons, telling them apart.
     */
    WATCH_ADS_VIDEO_AGAIN,
    DOUBLE_YOUR_BONUS
}
