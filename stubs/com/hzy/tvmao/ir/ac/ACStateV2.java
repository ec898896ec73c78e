package com.hzy.tvmao.ir.ac;

import com.hzy.tvmao.ir.decode.ACStateControl;

/**
 * Stand-in for the IR-cloud SDK's AC-wide state (closed, not served by any registry): the mode
 * choice and the up-down vane. Modes, power and each mode's values are kept by the tree's
 * ACStateControl, which read tags 1501-1506. The vane is one setting for the whole AC: a
 * position in the tag 1506 list, where 0 is swing and other values are fixed positions.
 */
public class ACStateV2 {

    /** What the vane can do: only swing ("0"), only fixed positions (no 0), or both. */
    public enum UDWindDirectType {
        UDDIRECT_ONLY_SWING, UDDIRECT_ONLY_FIX, UDDIRECT_FULL
    }

    /** The two vane keys: swing, or step to the next fixed position. */
    public enum UDWindDirectKey {
        UDDIRECT_KEY_SWING, UDDIRECT_KEY_FIX
    }

    private final ACStateControl mControl;
    private int mDirectPosition = 0;

    public ACStateV2(ACStateControl control) {
        mControl = control;
    }

    public UDWindDirectType getCurUDDirectType() {
        switch (mControl.getmDirectType()) {
            case 0:// DIRECT_AUTO
                return UDWindDirectType.UDDIRECT_ONLY_SWING;
            case 1:// DIRECT_FIX
                return UDWindDirectType.UDDIRECT_ONLY_FIX;
            default:// DIRECT_COMPRE
                return UDWindDirectType.UDDIRECT_FULL;
        }
    }

    /** 0 swing, 1..n fixed position. */
    public int getCurUDDirect() {
        return mControl.getACCurModel().getAll_windDirect()[mDirectPosition];
    }

    /**
     * Swing goes to position 0 unless the vane has only fixed positions. Fix steps through the
     * fixed positions and wraps; with both kinds, the first step from swing is the first fixed
     * position and swing is never reached by stepping.
     */
    public int changeUDWindDirect(UDWindDirectKey key) {
        int last = mControl.getACCurModel().getAll_windDirect().length - 1;
        UDWindDirectType type = getCurUDDirectType();
        if (key == UDWindDirectKey.UDDIRECT_KEY_SWING) {
            if (type != UDWindDirectType.UDDIRECT_ONLY_FIX) {
                mDirectPosition = 0;
            }
        } else if (type == UDWindDirectType.UDDIRECT_FULL) {
            mDirectPosition = (mDirectPosition == last) ? 1 : mDirectPosition + 1;
        } else {
            mDirectPosition = (mDirectPosition == last) ? 0 : mDirectPosition + 1;
        }
        return getCurUDDirect();
    }

    /**
     * Returns 1 when the AC is now in that mode (0 cool, 1 heat, 2 auto, 3 fan, 4 dry), 0 when
     * the remote has no such mode and nothing changed.
     */
    public int changeToTargetModel(int modelType) {
        mControl.changeModelToHeatOrCool(modelType);
        return mControl.getACCurModel().getModeState() == modelType ? 1 : 0;
    }
}
