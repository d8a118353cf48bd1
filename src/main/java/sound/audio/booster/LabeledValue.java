package sound.audio.booster;

/**
 * Pairs an integer value with a label.
 */
public class LabeledValue {

    public LabeledValue(int value, String label) {
        this.value = value;
        this.label = label;
    }

    /**
     * Both fields are public and mutable, and nothing checks the label.
     */
    public int value;
    public String label;
}
