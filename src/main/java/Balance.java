import java.util.Enumeration;
import java.util.Hashtable;

/**
 * A premium-SMS tariff of one payment channel (rows of command 60): send smsPrefix + payload to shortNumber,
 * costs price currency, or coins from the balance. Channels: "4" rating, "7"/"8" coin packs, "b" photo unblock,
 * "e" vote, "f" sticker pack.
 */
public final class Balance {
    private static final Hashtable offers = new Hashtable();
    private static String infoUrl;

    public final String shortNumber;
    public final String smsPrefix;
    public final String price;
    public final int coins;
    public final String currency;
    public final String label;

    public Balance(String code, String shortNumber, String smsPrefix, String price, int coins, String currency, String label) {
        this.shortNumber = shortNumber;
        this.smsPrefix = smsPrefix;
        this.price = price;
        this.coins = coins;
        this.currency = currency;
        this.label = label;
    }

    public static void register(String code, Balance offer) {
        offers.put(code, offer);
    }

    /** The tariff of a channel; null if the server named none. */
    public static Balance get(String code) {
        return (Balance) offers.get(code);
    }

    /** The tariff worth the given number of coins; null if none. */
    public static Balance findByCoins(int coins) {
        for (Enumeration e = offers.elements(); e.hasMoreElements();) {
            Balance offer = (Balance) e.nextElement();
            if (offer.coins == coins) {
                return offer;
            }
        }
        return null;
    }

    /** Command 135: where to read about paid services. */
    public static void parsePaymentInfo(String info) {
        infoUrl = info;
    }

    public static String getPremiumInfo() {
        return infoUrl;
    }

    public final boolean isAvailable() {
        return !StringUtils.isEmpty(this.shortNumber);
    }
}
