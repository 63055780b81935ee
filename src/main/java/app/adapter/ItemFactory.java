package app.adapter;

/**
 * Creates the item holders used by {@link ItemAdapter}.
 */
public interface ItemFactory {
    public Object createItem();
}
