package ibox.animal.photo.frame.activity;

/**
 * An effect's array index is the position EffectAdapter hands to its listeners.
 */
public class EffectConfig {
    /**
     * The effects' names, in the order of EffectFragment's filters.
     */
    public static final String[] effectItems = {"None", "Gray", "Sepia", "Invert", "Warm", "Cool"};
}
