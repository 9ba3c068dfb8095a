package app.trainschedule;

// Holds the details of a donation product shown in the list.
public class DonationItem {
    /**
     * This is the key matched against purchases and passed to the purchase flow.
     */
    public final String productId;
    public final String name;
    public final String description;
    /**
     * Kept as the display text from the product details, not as a number.
     */
    public final String price;
    // Whether the item has already been purchased.
    public final boolean purchased;

    public DonationItem(String productId, String name, String description, String price, boolean purchased) {
        this.productId = productId;
        this.name = name;
        this.description = description;
        this.price = price;
        this.purchased = purchased;
    }
}
