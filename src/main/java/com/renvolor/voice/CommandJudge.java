package com.renvolor.voice;

import java.util.ArrayList;
import java.util.Map;

public class CommandJudge {
    // parameter num for open / close commands
    static final int PARAM_NUM_OPEN_CLOSE = 3;
    // parameter num for adjust commands
    static final int PARAM_NUM_ADJUST = 5;

    /**
     * Every getter reads result.intents[0]. A missing key throws NullPointerException, and an
     * empty intents list throws IndexOutOfBoundsException.
     */
    public static Map<String, String> getParam(Map<String, Object> response) {
        Map intent = ((ArrayList<Map>) ((Map) response.get("result")).get("intents")).get(0);
        Map<String, String> param = (Map<String, String>) intent.get("parameters");
        return param;
    }

    public static String getReplyText(Map<String, Object> response) {
        Map intent = ((ArrayList<Map>) ((Map) response.get("result")).get("intents")).get(0);
        String text = (String) ((Map) intent.get("result")).get("text");
        return text;
    }

    public static String getAction(Map<String, Object> response) {
        // toString accepts any action type, but a missing action throws.
        return ((ArrayList<Map>) ((Map) response.get("result")).get("intents")).get(0)
                .get("action").toString();
    }

    public static String getName(Map<String, Object> response) {
        Map intent = ((ArrayList<Map>) ((Map) response.get("result")).get("intents")).get(0);
        String name = (String) intent.get("name");
        return name;
    }

    /**
     * Check the parameter numbers of a command.
     * For 'open' 'close' 'adjust' commands these number should be 3 or 5.
     * For any other command false is returned.
     *
     * @param response is the server response map
     * @return true if the parameter number are correct, return false if missing.
     */
    public boolean ParamCompleted(Map response) {
        // Extract parameter from the server response
        Map<String, String> param = getParam(response);
        // Extract command name
        String name = getName(response);
        // Only check parameter numbers for 'open', 'close', 'adjust' commands
        if (name.contains("打开") || name.contains("关闭")) {
            // The count must match exactly, so an open command with 4 parameters fails.
            if (param.size() == PARAM_NUM_OPEN_CLOSE)
                return true;
        } else if (name.contains("操控")) {
            if (param.size() == PARAM_NUM_ADJUST)
                return true;
        }

        // Names matching no keyword always fail, whatever their parameters.
        return false;
    }
}
