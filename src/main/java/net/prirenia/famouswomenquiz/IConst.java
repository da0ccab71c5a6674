package net.prirenia.famouswomenquiz;

/**
 * App-wide constants. Classes implement this interface so they can use the names unqualified, as
 * LevelListActivity does.
 */
public interface IConst {

    // Название базы данных
    String DB_NAME = "women1.db";

    // Массив прошлых баз данных, при замене которых нельзя переносить состояние прохождения,
    // иначе приложение будет вылетать при попытке перенести состояние прохождения из прошлой базы
    // в новую
    String[] PREVIOUS_DB_NAMES = {"women000.db"};

    // Специальное название базы данных, указываемое в том случае если в массиве PREVIOUS_DB_NAMES должны всегда
    // копироваться новые базы, но текущие пройденные ответы переносить нельзя
    String PREVIOUS_DB_NAME_DO_NOT_COPY_CURRENT_GAME_STATE_COLUMN = "null.db";


    // Названия таблиц и колонок в базе данных
    String TABLE_NAME_GROUP = "Category";
    /**
     * Table and column names are concatenated into raw SQL in LevelListActivity, so they must
     * match the shipped database exactly.
     */
    String GROUP_COLUMN_ID = "c_id";
    String GROUP_COLUMN_NAME = "c_name";

    String TABLE_NAME_SUBJECT = "Woman";
    String SUBJECT_COLUMN_ID = "w_id";
    String SUBJECT_COLUMN_NAME = "w_name";
    String SUBJECT_COLUMN_WIKI = "w_wiki";
    String SUBJECT_COLUMN_CURRENT_GAME_STATE = "w_current_game_state";
    /**
     * Queries compare this column with 1, so a guessed row must store exactly 1.
     */
    String SUBJECT_COLUMN_IS_GUESSED = "w_is_guessed";
    /**
     * This is the running question number, starting at 1. Level i covers numbers (i-1)*15+1 to
     * i*15, using MAX_NUMBER_OF_QUESTIONS_IN_ONE_LEVEL = 15; for example, level 3 covers 31 to 45.
     * Changing that maximum regroups every existing level.
     */
    String SUBJECT_COLUMN_NUMBER_IN_QUIZ = "w_number_in_quiz";

    // Массивы для таблиц с наборами вопросов
    String[] TABLE_NAMES_PACKS = {"Actress", "Scientist"};

    // Адрес сервера с фотографиями
    String URL_TO_OUR_SERVER_WITH_IMAGES = "https://images.example/pictures/famouswomenquiz/";

    // Web Address
    String WEB_ADDRESS = "web_address";

    // Ресурс по которому можно узнать о других наших приложениях
    String URL_TO_OTHER_OUR_APPS_INFO = "https://developer.example/ourapps/";


    String IMAGE_SIZE_LARGE = "w800w1400";  // Размер фотографии при переходе на полноэкранный режим
    String IMAGE_SIZE_MEDIUM = "w400w700";  // Размер фотографии при обычном отображении

    // Ключ для SharedPreferences
    // Для хранения названия текущего языка в приложении
    String USER_CURRENT_GAME_LANGUAGE = "famouswomenquizusercurrentgamelanguage";
    // Для хранения количества монет игрока
    String USER_COINS_BALANCE = "famouswomenquizusercurrentcoinsbalance";
    // Для сохранения состояния решения об отказе подключения google play games service
    String USER_REFUSAL = "famouswomenquizuserrefusalgoogleplaygamessignin";
    // Для сохранения сведений о том что пользователь уже нажал кнопку оценки с выбором звезд
    String USER_ALREADY_PRESSED_RATE_BUTTON_WITH_SELECTING_STARS =
            "famouswomenquizuseralreadypressedratebuttonwithselectingstars";
    // Для сохранения сведений о том что нужно показывать предложение оценить приложение
    // в Google Play
    String USER_WAS_OFFER_FOR_RATE_APP_IN_GOOGLE_PLAY_SHOW =
            "famouswomenquizuserwasofferforrateappingoogleplayshow";
    // Для сохранения данных о том что пользователь закрыл надпись о необходимости подключения
    // к интернету для прохождения наборов
    String USER_CLOSED_CAPTION_ABOUT_NEED_INTERNET_CONNECTION_FOR_PLAYING_PACKS =
            "famouswomenquizuserclosedcaptionneedinternetconnectionforpacks";
    // Для сохранения сведений о том что пользователь смотрел информацию о новых доступных
    // наборах вопросов
    String USER_WAS_LOOKED_NEW_AVAILABLE_PACKS =
            "famouswomenquizuserwaslookednewavailablepacks0";
    // Для сохранения сведений о том что было показано вступительное ознакомление с игрой
    String USER_WAS_SHOW_HINTS_ABOUT_USER_INTERFACE_DIALOG =
            "famouswomenquizuserwasshowintrotutorial";
    // Для сохранения сведений о сохраненном порядке сортировки на экране
    // со списком наборов
    String USER_SAVED_STATE_SORT_TYPE_FOR_PACKS_LIST =
            "famouswomenquizusersavedstatesorttypeforpackslist";
    // Для сохранения сведений о сохраненном порядке сортировки по убыванию или возрастанию
    // на экране со списком наборов
    String USER_SAVED_STATE_SORT_TYPE_DOWN_UP_FOR_PACKS_LIST =
            "famouswomenquizusersavedstatesorttypedownupforpackslist";
    // Для хранения даты последнего запуска игры
    String USER_DATE_OF_LAST_GAME_START = "famouswomenquizuserdateoflastgamestart";


    // Тэг для логов
    String TAG = "FamousWomenQuiz";


    // Количество уровней, которые по умолчанию всегда открыты
    int NUMBER_OF_UNLOCKED_LEVELS_AT_START_PACK = 1;
    /**
     * Interface fields are implicitly public static final, so "final" here changes nothing.
     */
    final int NUMBER_OF_UNLOCKED_LEVELS_AT_START = 2;

    // Настройка того, сколько нужно отгадать вопросов в уровне, для того чтобы разрешить переход
    // на следующий уровень и это же значение для отгадываемых наборов
    int NUMBER_OF_GUESSED_QUESTIONS_IN_ONE_LEVEL_TO_UNLOCK_NEXT_LEVEL = 10;
    /**
     * Interface fields are implicitly public static final, so "final" here changes nothing.
     */
    final int NUMBER_OF_GUESSED_QUESTIONS_IN_ONE_LEVEL_TO_UNLOCK_NEXT_LEVEL_PACK = 6;

    // Количество вопросов в одной строке списка
    int NUMBER_OF_QUESTIONS_IN_ONE_ROW_LISTVIEW = 3;


    // Бонус монет за прохождение всей главной игры
    int MAIN_GAME_COMPLETE_COINS_BONUS = 400;

    // Бонус монет за прохождение уровня
    int LEVEL_COMPLETE_COINS_BONUS = 50;

    // Количество правильных ответов на вопросы в главной игре,
    // для показа полноэкранной рекламы
    int NUMBER_OF_GUESSED_QUESTIONS_IN_MAIN_GAME_MODE_TO_SHOW_INTERSTITIAL_AD = 7;


    // Количество монет за просмотр рекламного видео
    int NUMBER_OF_COINS_FOR_WATCHING_ADS_VIDEO = 50;

    // Количество дополнительных монет за повторный просмотр рекламного видео
    int NUMBER_OF_ADD_COINS_FOR_WATCHING_ADS_VIDEO_AGAIN = 10;


    // Максимальное число вопросов в одном уровне
    int MAX_NUMBER_OF_QUESTIONS_IN_ONE_LEVEL = 15;


    // Баланс игрока при котором он считается очень богатым
    int COINS_BALANCE_WHEN_WE_CONSIDER_THAT_USER_IS_RICH = 700;


    // Количество бонусных монет за ежедневный вход
    int DAILY_COINS_BONUS = 50;

    // Количество монет за покупку выбранного продукта
    int NUMBER_OF_COINS_FOR_MONEY_PURCHASE1 = 400;
    /**
     * Coin amounts 1 to 3 pair by index with the three packages shown in GetCoinsDialog, so their
     * order must follow the order of the store packages.
     */
    int NUMBER_OF_COINS_FOR_MONEY_PURCHASE2 = 1500;
    int NUMBER_OF_COINS_FOR_MONEY_PURCHASE3 = 3000;
    int NUMBER_OF_COINS_FOR_MONEY_PURCHASE4 = 10000;

    // Начальный баланс монет
    int START_COINS_BALANCE = 100;

    // Количество монет, которое дается пользователю за дачу правильного ответа
    int NUMBER_OF_COINS_FOR_RIGHT_ANSWER = 10;


    // Цена для подсказки "Открытие первой неоткрытой буквы"
    int PRICE_COINS_FOR_HINT_OPEN_FIRST_CLOSED_LETTER = 10;

    // Цена для подсказки "Удаление неправильных букв со всех доступных кнопок"
    int PRICE_COINS_FOR_HINT_REMOVE_ALL_WRONG_BUTTONS = 20;

    // Цена для подсказки "Открытие первого неоткрытого слова"
    int PRICE_COINS_FOR_HINT_OPEN_FIRST_WORD = 40;


    // Настройка для включения/выключения рекламы в игре
    boolean IS_ADS_ON = true;


    // Настройка для включения/выключения предложения оценить приложение в Google Play
    boolean IS_OFFER_FOR_RATE_APP_IN_GOOGLE_PLAY_ON = true;


    // Количество монет за оценку приложения в Google Play
    int NUMBER_OF_COINS_FOR_RATING_APP_IN_GOOGLE_PLAY = 200;

    // Количество монет в предложении оценить приложение за бесплатные монеты
    int NUMBER_OF_COINS_WHEN_SHOWING_OFFER_WITH_RATE_APP_FOR_FREE_COINS = 50;


    // Имя файла общих настроек приложения
    String APP_SHARED_PREFERENCES_NAME = "famouswomenquizsharedpreferences";


    // Имя ключа для номера уровня и вопроса (используется для параметров Bundle)
    String LEVEL_NUMBER = "level_number";
    /**
     * Bundle keys. The sending and the receiving screen must both use these constants, or the
     * extras read back as missing.
     */
    String QUESTION_NUMBER = "question_number";


    // Название настройки в настройках для того чтобы сохранять выбранные языки вопросов
    String PREF_QUESTIONS_LANGUAGE = "pref_questionsLanguages";

    // Имя ключа для правильного ответа
    String RIGHT_ANSWER = "right_answer";
}
