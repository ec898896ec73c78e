package com.renvolor.device.HelpView;

/**
 * One question of the help screen and its answer.
 */
public class QABean {
    /**
     * Both texts are fixed at construction. There are no setters.
     */
    private String question;
    private String answer;

    public QABean(String question, String answer) {
        this.question = question;
        this.answer = answer;
    }

    public String getQuestion() {
        return question;
    }

    public String getAnswer() {
        return answer;
    }
}
