/**
 * An option of a choice list that knows whether it is chosen.
 */
public interface ChoiceValue {
    boolean isSelected();
}
