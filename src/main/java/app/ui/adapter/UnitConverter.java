package app.ui.adapter;

public class UnitConverter {

    /**
     * Returns the total pounds for the given kilograms
     */
    public static int toPounds(float kilograms) {
        // Rounds to the nearest pound: 70 kg gives 154.35, then 154.
        return (int) Math.round(kilograms * 2.205);
    }

    /**
     * Returns the kilograms for the given pounds.
     */
    public static float toKilograms(int pounds) {
        // A round trip is not exact: 154 lb gives 69.85 kg.
        return pounds * 0.45359236f;
    }

    /**
     * Returns the total amount of centimeters given feet and inches as parameters
     *
     * @param feet,   amount of feet in the desired unit
     * @param inches, amount of inches in the desired unit
     * @return total amount of centimeters converted
     */
    public static float feetInchesToCm(int feet, int inches) {
        return (feet * 30.48f) + (inches * 2.54f);
    }

    /**
     * Converts the centimeters into feet and inches
     *
     * @return the first array position being the feet value followed by the inches
     */
    public static int[] cmToFeetInches(float centimeters) {
        int[] feetInches = new int[2];
        float inches = centimeters / 2.54f;
        // The cast applies before the division, giving whole feet. 180 cm is 70.87 in, so 5 ft
        // with 10.87 left over, which rounds to 11 in.
        int newFeet = (int) inches / 12;
        int newInches = Math.round(inches - newFeet * 12);
        // Rounding can reach 12 inches: 182.8 cm is 71.97 in, giving 5 ft 12 in, which becomes 6
        // ft 0 in.
        if (newInches == 12) {
            newFeet++;
            newInches = 0;
        }
        feetInches[0] = newFeet;
        feetInches[1] = newInches;
        return feetInches;
    }
}
