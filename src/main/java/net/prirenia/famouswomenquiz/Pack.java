/*
 * Describes one question pack for the pack list: its number, name, progress counts, coin price,
 * colour and purchase product. The constructor computes availability once: a pack is usable only
 * if the current language is not excluded and its product was purchased or all packs are unlocked,
 * and a price text is read from the purchase package only for unavailable packs. Purchases go
 * through the shared coins-and-payments manager, by money via the package or by coins via the pack
 * number and price.
 */
package net.prirenia.famouswomenquiz;

import com.google.firebase.analytics.FirebaseAnalytics;

import java.util.Arrays;

//class for pack creation
public class Pack {
    private int packNumber;
    private String packName;
    private int numberOfGuessedQuestions;
    private int totalNumberOfQuestions;
    private CoinsAndPaymentsManager coinsAndPaymentsManager;
    private int priceCoins;
    /**
     * Languages in which the pack is not offered; null or an empty array means every language.
     */
    private String[] unavailableLanguages = null;
    private boolean isAvailableInCurrentLanguage = false;
    private int backgroundColor;

    private boolean isAvailable = false;
    /**
     * Purchase package used for money purchases and the price text; it may be null, which
     * purchaseForMoney checks.
     */
    private com.revenuecat.purchases.Package aPackage;
    private String productId; //it's a product ID for In-app billing pack
    private String eventId; //it's an analytics event ID for In-app billing pack
    private String textPrice = null;


    //constructor
    public Pack(int packNumber, String packName, int numberOfGuessedQuestions, int totalNumberOfQuestions,
                CoinsAndPaymentsManager coinsAndPaymentsManager, com.revenuecat.purchases.Package aPackage,
                String productId, String eventId, int priceCoins, String[] unavailableLanguages, int backgroundColor) {
        this.packNumber = packNumber;
        this.packName = packName;
        this.numberOfGuessedQuestions = numberOfGuessedQuestions;
        this.totalNumberOfQuestions = totalNumberOfQuestions;
        this.coinsAndPaymentsManager = coinsAndPaymentsManager;
        this.aPackage = aPackage;
        this.productId = productId;
        this.eventId = eventId;
        this.priceCoins = priceCoins;
        this.unavailableLanguages = unavailableLanguages;
        this.backgroundColor = backgroundColor;

        //calculate value for the variable "isAvailableInCurrentLanguage"
        isAvailableInCurrentLanguage = calculateIsAvailableInCurrentLanguage();

        //calculate value for the variable "isAvailable"
        isAvailable = calculateIsAvailable();

        //calculate value for the variable "textPrice"
        if (!isAvailable) {
            try {
                // Any failure reading the price, including a null package, leaves textPrice null;
                // available packs never get a price.
                textPrice = aPackage.getProduct().getPrice();
            } catch (Exception exception) {
                textPrice = null;
            }
        }
    }

    private boolean calculateIsAvailableInCurrentLanguage() {
        // False only when the current language is in the list; for example, unavailableLanguages
        // {de} makes the pack unavailable while the language is de.
        return !(unavailableLanguages != null && unavailableLanguages.length > 0 &&
                Arrays.asList(unavailableLanguages).contains(Game.getLanguage(coinsAndPaymentsManager.getActivity())));
    }

    private boolean calculateIsAvailable() {
        if (!isAvailableInCurrentLanguage) {
            return false;
        } else {
            // A purchased pack in an excluded language still counts as unavailable, because the
            // language check returns first.
            return (coinsAndPaymentsManager.isPurchased(productId) || coinsAndPaymentsManager.areAllPacksUnlock());
        }
    }


    public int getPackNumber() {
        return packNumber;
    }

    public String getPackName() {
        return packName;
    }

    public int getNumberOfGuessedQuestions() {
        return numberOfGuessedQuestions;
    }

    public int getTotalNumberOfQuestions() {
        return totalNumberOfQuestions;
    }

    public int getPriceCoins() {
        return priceCoins;
    }

    public int getBackgroundColor() {
        return backgroundColor;
    }

    public boolean isAvailableInCurrentLanguage() {
        return isAvailableInCurrentLanguage;
    }

    /**
     * Fixed at construction, so a later purchase does not change it on this object.
     */
    public boolean isAvailable() {
        return isAvailable;
    }

    public String getTextPrice() {
        return textPrice;
    }

    public void purchaseForMoney() {
        // Does nothing when there is no purchase package.
        if (aPackage != null) {
            coinsAndPaymentsManager.purchase(aPackage);
        }
    }

    public void purchaseForCoins(FirebaseAnalytics firebaseAnalytics) {
        // The coin purchase is keyed by pack number and passes eventId with the analytics instance
        // to the manager.
        coinsAndPaymentsManager.purchasePackForCoins(packNumber, priceCoins, eventId, firebaseAnalytics);
    }
}
