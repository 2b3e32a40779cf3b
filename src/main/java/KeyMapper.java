import javax.microedition.lcdui.Canvas;

/**
 * Maps the key codes of the device to the actions of the main canvas.
 */
public final class KeyMapper {

    private Canvas canvas;

    /**
     * Creates the key mapper
     *
     * @param canvas canvas whose game actions are used
     */
    public KeyMapper(Canvas canvas) {
        this.canvas = canvas;
    }

    /**
     * Maps a key code to an action: 200-209 digits, 212 star, 211 pound,
     * -201/-202 left/right soft key, -204 clear, 221-224 up/down/left/right,
     * 225 fire, -999 other keys.
     *
     * @param keyCode key code
     * @return int action
     */
    public final int map(int keyCode) {
        // KEY_NUM0 to KEY_NUM9 are consecutive codes, so digit n maps to 200 + n.
        if (keyCode >= Canvas.KEY_NUM0 && keyCode <= Canvas.KEY_NUM9) {
            return 200 + keyCode - Canvas.KEY_NUM0;
        }
        switch (keyCode) {
            case Canvas.KEY_STAR:
                return 212;
            case Canvas.KEY_POUND:
                return 211;
            // These fixed negative codes are checked before getGameAction, so they win over
            // whatever game action the device gives them.
            case -6:
                return -201;
            case -7:
                return -202;
            case -8:
                return -204;
            case -1:
                return 221;
            case -2:
                return 222;
            case -3:
                return 223;
            case -4:
                return 224;
            case -5:
                return 225;
        }
        // getGameAction throws IllegalArgumentException for a code that is not a valid key; such a
        // code falls through to -999.
        try {
            switch (canvas.getGameAction(keyCode)) {
                case Canvas.UP:
                    return 221;
                case Canvas.DOWN:
                    return 222;
                case Canvas.LEFT:
                    return 223;
                case Canvas.RIGHT:
                    return 224;
                case Canvas.FIRE:
                    return 225;
            }
        } catch (IllegalArgumentException e) {
        }
        // Any key with no action here is reported as -999.
        return -999;
    }
}
