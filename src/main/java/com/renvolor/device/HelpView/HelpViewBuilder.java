/*
 * Fills a new HelpViewBean from the static arrays in HelpViewConfig, with one method per device
 * kind. Each call yields a fresh bean, but all beans built for one device point at the same array
 * objects.
 */
package com.renvolor.device.HelpView;

public class HelpViewBuilder {
    public HelpViewBean prepareAirPadPro(){
        HelpViewBean temp=new HelpViewBean();
        temp.setHelpViewQuestions(HelpViewConfig.Air_Pad_Pro_Q);
        temp.setHelpViewAnswers(HelpViewConfig.Air_Pad_Pro_A);
        temp.setVideoPrompts(HelpViewConfig.Air_Pad_Pro_Guide);
        temp.setVideoPromptsPic(HelpViewConfig.Air_Pad_Pro_Pic);
        temp.setVideoSources(HelpViewConfig.Pi_Remote_Src);
        return temp;

    }

    /**
     * Questions, answers, prompts, pictures and sources all come from the Pi_Remote arrays.
     */
    public HelpViewBean preparePiRemote(){
        HelpViewBean temp=new HelpViewBean();
        temp.setHelpViewQuestions(HelpViewConfig.Pi_Remote_Q);
        temp.setHelpViewAnswers(HelpViewConfig.Pi_Remote_A);
        temp.setVideoPrompts(HelpViewConfig.Pi_Remote_Guide);
        temp.setVideoPromptsPic(HelpViewConfig.Pi_Remote_Pic);
        temp.setVideoSources(HelpViewConfig.Pi_Remote_Src);
        return temp;
    }
}
