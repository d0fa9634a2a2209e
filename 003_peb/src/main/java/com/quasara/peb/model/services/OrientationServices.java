package com.quasara.peb.model.services;

import com.quasara.peb.util.Messages;

/**
 * This class provides utility methods to manage orientation of elements (for instance openings)
 * 
 */
public class OrientationServices {

    /**
     * Possible orientations...
     * 
     */
    public static enum Orientation {
        /**
         * Sixteen sectors of 22.5 degrees each, so 360 / 16 = 22.5. South is 0, west 90, north 180
         * and east -90 (270). Principal sectors include both bounds and the three-word ones
         * exclude both, so a shared boundary such as 11.25 falls to SOUTH.
         */
        SOUTH(-11.25, false, 11.25, false),
        SOUTH_SOUTH_WEST(11.25, true, 33.75, true),
        SOUTH_WEST(33.75, false, 56.25, false),
        WEST_SOUTH_WEST(56.25, true, 78.75, true),
        WEST(78.75, false, 101.25, false),
        WEST_NORTH_WEST(101.25, true, 123.75, true),
        NORTH_WEST(123.75, false, 146.25, false),
        NORTH_NORTH_WEST(146.25, true, 168.75, true),
        /**
         * NORTH is written as 168.75 to -168.75. It normalises to 168.75..191.25, so it does not
         * wrap. Only SOUTH (348.75..11.25) does.
         */
        NORTH(168.75, false, -168.75, false),
        NORTH_NORTH_EAST(-168.75, true, -146.25, true),
        NORTH_EAST(-146.25, false, -123.75, false),
        EAST_NORTH_EAST(-123.75, true, -101.25, true),
        EAST(-101.25, false, -78.75, false),
        EAST_SOUTH_EAST(-78.75, true, -56.25, true),
        SOUTH_EAST(-56.25, false, -33.75, false),
        SOUTH_SOUTH_EAST(-33.75, true, -11.25, true);

        private final double min;

        private final boolean minStrict;

        private final double max;

        private final boolean maxStrict;

        /**
         * Sets the bounds of the orientation
         * 
         * @param min Minimum bound of the orientation
         * @param minStrict true if minimum bound is excluded from the orientation, false otherwise
         * @param max Maximum bound of the orientation
         * @param maxStrict true if maximum bound is excluded from the orientation, false otherwise
         */
        private Orientation(final double min, final boolean minStrict, final double max, final boolean maxStrict) {
            this.min = min;
            this.minStrict = minStrict;
            this.max = max;
            this.maxStrict = maxStrict;
        }

        /**
         * Returns the min bound
         * 
         * @return the min bound
         */
        public double getMin() {
            return min;
        }

        /**
         * Tells whether the min bound is excluded
         * 
         * @return true if min is excluded
         */
        public boolean isMinStrict() {
            return minStrict;
        }

        /**
         * Returns the max bound
         * 
         * @return The max angle
         */
        public double getMax() {
            return max;
        }

        /**
         * Tells whether the max bound is excluded
         * 
         * @return true if max is excluded
         */
        public boolean isMaxStrict() {
            return maxStrict;
        }

        /**
         * @param angle the angle in degrees
         * @return the label associated to this angle
         */
        public static String getOrientationLabel(final double angle) {
            // Sectors are tested in declaration order and the first match wins.
            StringBuilder orientation = new StringBuilder();

            // Normalizes angle within [0 360[ range....
            final double angle360 = ((angle % 360) < 0) ? (angle % 360) + 360 : angle % 360;

            for (Orientation currentOrientation : values()) {

                final double min;
                final double max;

                // Normalizes angle within [0 360[ range....
                min = ((currentOrientation.getMin() % 360) < 0) ? (currentOrientation.getMin() % 360) + 360 : currentOrientation.getMin() % 360;
                max = ((currentOrientation.getMax() % 360) < 0) ? (currentOrientation.getMax() % 360) + 360 : currentOrientation.getMax() % 360;

                // min > max only for a sector crossing 0. The <= 360 test still catches a tiny
                // negative angle whose shift rounds to exactly 360.
                if (min > max) {
                    // Case where the range is overlapping the 0° value
                    if (currentOrientation.minStrict) {
                        if (currentOrientation.maxStrict) {
                            if ((angle360 > min && angle360 <= 360) || (angle360 >= 0 && angle360 < max)) {
                                orientation = new StringBuilder(formatLabel(currentOrientation));
                                break;
                            }
                        } else {
                            if ((angle360 > min && angle360 <= 360) || (angle360 >= 0 && angle360 <= max)) {
                                orientation = new StringBuilder(formatLabel(currentOrientation));
                                break;
                            }
                        }
                    } else {
                        if (currentOrientation.maxStrict) {
                            if ((angle360 >= min && angle360 <= 360) || (angle360 >= 0 && angle360 < max)) {
                                orientation = new StringBuilder(formatLabel(currentOrientation));
                                break;
                            }
                        } else {
                            if ((angle360 >= min && angle360 <= 360) || (angle360 >= 0 && angle360 <= max)) {
                                orientation = new StringBuilder(formatLabel(currentOrientation));
                                break;
                            }
                        }
                    }
                } else {
                    if (currentOrientation.minStrict) {
                        if (currentOrientation.maxStrict) {
                            if ((angle360 > min && angle360 < max)) {
                                orientation = new StringBuilder(formatLabel(currentOrientation));
                                break;
                            }
                        } else {
                            if ((angle360 > min && angle360 <= max)) {
                                orientation = new StringBuilder(formatLabel(currentOrientation));
                                break;
                            }
                        }
                    } else {
                        if (currentOrientation.maxStrict) {
                            if ((angle360 >= min && angle360 < max)) {
                                orientation = new StringBuilder(formatLabel(currentOrientation));
                                break;
                            }
                        } else {
                            if ((angle360 >= min && angle360 <= max)) {
                                orientation = new StringBuilder(formatLabel(currentOrientation));
                                break;
                            }
                        }
                    }
                }
            }

            // A NaN or infinite angle matches no sector. The builder stays empty and charAt(0)
            // throws StringIndexOutOfBoundsException. Otherwise only the first letter is
            // capitalised.
            return Character.toUpperCase(orientation.charAt(0)) + orientation.substring(1);
        }

    }

    /**
     * Returns the label of the given orientation.
     * 
     * @param orientation Orientation from which to get label.
     * @return the lower-case localized words of the orientation joined by "-"
     */
    protected static String formatLabel(final Orientation orientation) {
        StringBuilder orientationLabel = new StringBuilder();

        // Each word of the constant name is a message key. SOUTH_SOUTH_WEST looks up SOUTH, SOUTH
        // and WEST, and joins them with dashes.
        String[] orientationName = orientation.name().split("_");

        for (String constantName : orientationName) {
            orientationLabel.append(Messages.getString(constantName).toLowerCase());
            orientationLabel.append("-");
        }

        // Drops the trailing dash. Every name has at least one word, so one is always present.
        orientationLabel.deleteCharAt(orientationLabel.length() - 1);

        return orientationLabel.toString();
    }

}
