/*
 * Pairs a breed label with a fractional score that is shown as a percentage.
 */
package velvavio.doggore;

public class SingleGuess {

    public float percent;
    public String breed;

    public SingleGuess(String newBreed, float newPercent) {
        breed = newBreed;
        percent = newPercent;
    }

    @Override
    public String toString() {
        // Formats in the default locale with one decimal and a trailing space, so 0.8734f gives
        // "at 87.3% ".
        return breed + " at " + String.format("%.1f%% ", percent * 100);
    }

    public String getBreed() {
        return breed;
    }

    public float getPercent() {
        return percent;
    }
}
