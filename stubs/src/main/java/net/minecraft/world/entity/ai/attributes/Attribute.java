// Stand-in for Minecraft's Attribute (the game is not served here): only what Solrera calls.
package net.minecraft.world.entity.ai.attributes;

/** An entity attribute: its default and the range values are clamped to. */
public class Attribute {
    private final String descriptionId;
    private final double defaultValue;
    private final double min;
    private final double max;

    public Attribute(String descriptionId, double defaultValue, double min, double max) {
        this.descriptionId = descriptionId;
        this.defaultValue = defaultValue;
        this.min = min;
        this.max = max;
    }

    public double getDefaultValue() { return defaultValue; }

    public double sanitizeValue(double value) { return Double.isNaN(value) ? min : Math.max(min, Math.min(max, value)); }

    public String getDescriptionId() { return descriptionId; }
}
