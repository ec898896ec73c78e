/*
 * Plain holder for one device's help content: question and answer string resource ids, guide
 * prompt text ids, prompt picture drawable ids and video source keys, each kept as a parallel
 * array read index by index.
 */
package com.renvolor.device.HelpView;

public class HelpViewBean {
    /**
     * Setters keep the caller's array reference and getters return that same array, so the config
     * constants passed in by the builder are shared, not copied.
     */
    private int[] helpViewQuestions;
    private int[] helpViewAnswers;
    private int[] videoPrompts;
    private String[] videoSources;
    private int[] videoPromptsPic;

    public int[] getVideoPromptsPic() {
        return videoPromptsPic;
    }

    public void setVideoPromptsPic(int[] videoPromptsPic) {
        this.videoPromptsPic = videoPromptsPic;
    }

    public int[] getHelpViewQuestions() {
        return helpViewQuestions;
    }

    public void setHelpViewQuestions(int[] helpViewQuestions) {
        this.helpViewQuestions = helpViewQuestions;
    }

    public int[] getHelpViewAnswers() {
        return helpViewAnswers;
    }

    public void setHelpViewAnswers(int[] helpViewAnswers) {
        this.helpViewAnswers = helpViewAnswers;
    }

    public String[] getVideoSources() {
        return videoSources;
    }

    public void setVideoSources(String[] videoSources) {
        this.videoSources = videoSources;
    }

    public int[] getVideoPrompts() {
        return videoPrompts;
    }

    public void setVideoPrompts(int[] videoPrompts) {
        this.videoPrompts = videoPrompts;
    }
}
