package com.talrolio.android.nil.sec.utils;

import android.view.KeyEvent;

import java.util.HashMap;

/**
 * Tracks held keys itself. keyMap holds each key between its down (0, KeyEvent.ACTION_DOWN) and up
 * (1, KeyEvent.ACTION_UP) events. Modifiers are read from the map, not from the event's meta
 * state.
 */
public class KeybroadListener {

    HashMap<Integer,KeyEventData> keyMap = new HashMap<>();
    ActionListener actionListener;

    public void setActionListener(ActionListener actionListener) {
        this.actionListener = actionListener;
    }

    /**
     * While no listener is set nothing is recorded, so modifiers held before setActionListener are
     * not seen.
     */
    public void onKeyEvent(int keyCode, int keyAction) {
        if(actionListener!=null){
            // Dispatch runs before the key is stored. A modifier's own down event fires nothing
            // and only affects later keys. Repeated down events fire again and refresh the entry.
            if(keyAction==KeyEvent.ACTION_DOWN) {
                switch (keyCode) {
                    case KeyEvent.KEYCODE_A:
                        // Ctrl+Alt+A is checked first. Ctrl+A or Alt+A alone falls to onPressA.
                        if (hasCtrlPressed() && hasAltPressed()) {
                            actionListener.onPressCtrlAndAltAndA();
                        }
                        else{
                            actionListener.onPressA();
                        }
                        break;
                    case KeyEvent.KEYCODE_F:
                        actionListener.onPressF();
                        break;
                    case KeyEvent.KEYCODE_H:
                    case KeyEvent.KEYCODE_HELP:
                        actionListener.onPressH();
                        break;
                    case KeyEvent.KEYCODE_M:
                        actionListener.onPressM();
                        break;
                    case KeyEvent.KEYCODE_N:
                        actionListener.onPressN();
                        break;
                    case KeyEvent.KEYCODE_O:
                        actionListener.onPressO();
                        break;
                    case KeyEvent.KEYCODE_R:
                        actionListener.onPressR();
                        break;
                    case KeyEvent.KEYCODE_T:
                        // T without Alt does nothing.
                        if (hasAltPressed()) {
                            actionListener.onPressAltAndT();
                        }
                        break;
                    case KeyEvent.KEYCODE_U:
                        actionListener.onPressU();
                        break;
                    case KeyEvent.KEYCODE_0:
                    case KeyEvent.KEYCODE_1:
                    case KeyEvent.KEYCODE_2:
                    case KeyEvent.KEYCODE_3:
                    case KeyEvent.KEYCODE_4:
                    case KeyEvent.KEYCODE_5:
                    case KeyEvent.KEYCODE_6:
                    case KeyEvent.KEYCODE_7:
                    case KeyEvent.KEYCODE_8:
                    case KeyEvent.KEYCODE_9:
                        // Digits act only with Alt. Only 1 checks Ctrl, so Alt+Ctrl+2 gives index
                        // 2. This relies on KEYCODE_0 to KEYCODE_9 being consecutive, e.g. Alt+3
                        // gives 3.
                        if (hasAltPressed()) {
                            if (keyCode == KeyEvent.KEYCODE_1 && hasCtrlPressed()) {
                                actionListener.onPressAltAndCtrlAnd1();
                            } else {
                                // digit value 0-9
                                actionListener.onPressAltAndSubIndex(keyCode - KeyEvent.KEYCODE_0);
                            }
                        }
                        break;
                    case KeyEvent.KEYCODE_BACKSLASH:
                        actionListener.onPressBackslash();
                        break;
                    case KeyEvent.KEYCODE_SPACE:
                        actionListener.onPressSpace();
                        break;
                    case KeyEvent.KEYCODE_TAB:
                        actionListener.onPressTab();
                        break;
                    case KeyEvent.KEYCODE_ESCAPE:
                        actionListener.onPressEsc();
                        break;
                    case KeyEvent.KEYCODE_ENTER:
                        actionListener.onPressEnter();
                        break;
                    case KeyEvent.KEYCODE_DPAD_UP:
                        // Ctrl wins over Alt, then Shift, so Ctrl+Shift+Up fires only
                        // onPressCtrlAndUpArrow.
                        if (hasCtrlPressed()) {
                            actionListener.onPressCtrlAndUpArrow();
                        } else if (hasAltPressed()) {
                            actionListener.onPressAltAndUpArrow();
                        } else if (hasShiftPressed()) {
                            actionListener.onPressShiftAndUpArrow();
                        } else {
                            actionListener.onPressUpArrow();
                        }
                        break;
                    case KeyEvent.KEYCODE_DPAD_DOWN:
                        if (hasCtrlPressed()) {
                            actionListener.onPressCtrlAndDownArrow();
                        } else if (hasAltPressed()) {
                            actionListener.onPressAltAndDownArrow();
                        } else if (hasShiftPressed()) {
                            actionListener.onPressShiftAndDownArrow();
                        } else {
                            actionListener.onPressDownArrow();
                        }
                        break;
                    // Left and right have no Shift variant. Shift+Left fires onPressLeftArrow.
                    case KeyEvent.KEYCODE_DPAD_LEFT:
                        if (hasCtrlPressed()) {
                            actionListener.onPressCtrlAndLeftArrow();
                        } else if (hasAltPressed()) {
                            actionListener.onPressAltAndLeftArrow();
                        } else {
                            actionListener.onPressLeftArrow();
                        }
                        break;
                    case KeyEvent.KEYCODE_DPAD_RIGHT:
                        if (hasCtrlPressed()) {
                            actionListener.onPressCtrlAndRightArrow();
                        } else if (hasAltPressed()) {
                            actionListener.onPressAltAndRightArrow();
                        } else {
                            actionListener.onPressRightArrow();
                        }
                        break;
                    case KeyEvent.KEYCODE_MINUS:
                        if (hasCtrlPressed()) {
                            actionListener.onPressCtrlAndMinus();
                        }
                        break;
                    case KeyEvent.KEYCODE_EQUALS:
                    // Both the = and + keys fire onPressCtrlAndPlus.
                    case KeyEvent.KEYCODE_PLUS:
                        if (hasCtrlPressed()) {
                            actionListener.onPressCtrlAndPlus();
                        }
                        break;
                    case KeyEvent.KEYCODE_W:
                        if (hasCtrlPressed()) {
                            actionListener.onPressCtrlAndW();
                        }
                        break;
                    case KeyEvent.KEYCODE_LEFT_BRACKET:
                        if (hasCtrlPressed()) {
                            actionListener.onPressCtrlAndLeftSquareBrackets();
                        } else if (hasAltPressed()) {
                            actionListener.onPressAltAndLeftSquareBrackets();
                        } else {
                            actionListener.onPressLeftSquareBrackets();
                        }
                        break;
                    case KeyEvent.KEYCODE_RIGHT_BRACKET:
                        if (hasCtrlPressed()) {
                            actionListener.onPressCtrlAndRightSquareBrackets();
                        } else if (hasAltPressed()) {
                            actionListener.onPressAltAndRightSquareBrackets();
                        } else {
                            actionListener.onPressRightSquareBrackets();
                        }
                        break;
                }
                // Stored after dispatch, also for keys with no case, so hasKeyPressed sees any
                // held key.
                keyMap.put(keyCode, new KeyEventData(keyCode, keyAction, System.currentTimeMillis()));
            }
            else if(keyAction==KeyEvent.ACTION_UP){
                // An up event that never arrives leaves the key in the map, and its modifier keeps
                // applying to later keys.
                keyMap.remove(keyCode);
            }
        }
    }

    /**
     * Either the left or right variant counts.
     */
    boolean hasCtrlPressed(){
        return keyMap.containsKey(KeyEvent.KEYCODE_CTRL_LEFT) || keyMap.containsKey(KeyEvent.KEYCODE_CTRL_RIGHT);
    }
    boolean hasAltPressed(){
        return keyMap.containsKey(KeyEvent.KEYCODE_ALT_LEFT) || keyMap.containsKey(KeyEvent.KEYCODE_ALT_RIGHT);
    }
    boolean hasShiftPressed(){
        return keyMap.containsKey(KeyEvent.KEYCODE_SHIFT_LEFT) || keyMap.containsKey(KeyEvent.KEYCODE_SHIFT_RIGHT);
    }
    /**
     * True for any key code between its down and up events.
     */
    public boolean hasKeyPressed(int i){
        return keyMap.containsKey(i);
    }
    /**
     * Each callback fires at most once per down event, and only for the combinations above.
     */
    public interface ActionListener{
        void onPressA();
        void onPressF();
        void onPressH();
        void onPressM();
        void onPressN();
        void onPressO();
        void onPressR();
        void onPressU();
        void onPressLeftSquareBrackets();
        void onPressRightSquareBrackets();
        void onPressEnter();
        void onPressEsc();
        void onPressTab();
        void onPressSpace();
        void onPressBackslash();

        void onPressLeftArrow();
        void onPressRightArrow();
        void onPressUpArrow();
        void onPressDownArrow();

        void onPressAltAndLeftSquareBrackets();
        void onPressAltAndRightSquareBrackets();
        void onPressAltAndLeftArrow();
        void onPressAltAndRightArrow();
        void onPressAltAndUpArrow();
        void onPressAltAndDownArrow();
        void onPressAltAndT();
        void onPressAltAndCtrlAnd1();
        void onPressAltAndSubIndex(int index);

        void onPressShiftAndUpArrow();
        void onPressShiftAndDownArrow();

        void onPressCtrlAndPlus();
        void onPressCtrlAndW();
        void onPressCtrlAndMinus();
        void onPressCtrlAndLeftArrow();
        void onPressCtrlAndRightArrow();
        void onPressCtrlAndUpArrow();
        void onPressCtrlAndDownArrow();
        void onPressCtrlAndLeftSquareBrackets();
        void onPressCtrlAndRightSquareBrackets();
        void onPressCtrlAndAltAndA();
    }


    /**
     * pressDownTime is the time of the latest down event for the key. Only presence in keyMap is
     * read here.
     */
    class KeyEventData{
        public KeyEventData(int keyCode,int action,long pressdowntime){
            this.keyCode = keyCode;
            this.action = action;
            this.pressDownTime = pressdowntime;
        }
        int keyCode;
        int action;
        long pressDownTime;
    }
}
