package com.taltalix;

public final class R {
    public static final class attr {
    }
    public static final class drawable {
        public static final int background=0x7f020000;
        public static final int background_menu=0x7f020001;
        public static final int backgroundgameboard=0x7f020002;
        public static final int backgroundgameboardv=0x7f020003;
        public static final int backgroundgameboardv_small=0x7f020004;
        public static final int backgroundnext=0x7f020005;
        public static final int backgroundnextv=0x7f020006;
        public static final int backgroundv=0x7f020007;
        public static final int backgroundv_small=0x7f020008;
        public static final int blue_button=0x7f020009;
        public static final int blue_button_hover=0x7f02000a;
        public static final int btn_background=0x7f02000b;
        public static final int btn_background_selector=0x7f02000c;
        public static final int btn_background_shade=0x7f02000d;
        public static final int btn_background_top=0x7f02000e;
        public static final int btn_background_top_disabled=0x7f02000f;
        public static final int btn_background_top_hover=0x7f020010;
        public static final int btn_blue=0x7f020011;
        public static final int btn_green=0x7f020012;
        public static final int btn_red=0x7f020013;
        public static final int cervo=0x7f020014;
        public static final int facebook_icon=0x7f020015;
        public static final int green_button=0x7f020016;
        public static final int green_button_hover=0x7f020017;
        public static final int icon=0x7f020018;
        public static final int iii_logo=0x7f020019;
        public static final int policko=0x7f02001a;
        public static final int popup_background=0x7f02001b;
        public static final int popup_background2=0x7f02001c;
        public static final int red_button=0x7f02001d;
        public static final int red_button_hover=0x7f02001e;
        public static final int red_star=0x7f02001f;
        public static final int red_star_40=0x7f020020;
        public static final int stred_background=0x7f020021;
        public static final int wordsh=0x7f020022;
        public static final int wordsv=0x7f020023;
        public static final int zelo=0x7f020024;
    }
    public static final class id {
        public static final int adView=0x7f06001e;
        public static final int btnEasy=0x7f060032;
        public static final int btnGameOverLevelFacebook=0x7f060011;
        public static final int btnGameOverLevelMenu=0x7f060010;
        public static final int btnGameOverLevelPlayAgain=0x7f06000f;
        public static final int btnGameOverSurvivalFacebook=0x7f060017;
        public static final int btnGameOverSurvivalMenu=0x7f060016;
        public static final int btnGameOverSurvivalPlayAgain=0x7f060015;
        public static final int btnGamePausedSurvivalFacebook=0x7f06000b;
        public static final int btnGamePausedSurvivalMenu=0x7f06000a;
        public static final int btnGamePausedSurvivalResume=0x7f060009;
        public static final int btnHard=0x7f060034;
        public static final int btnHowToPlay=0x7f060025;
        public static final int btnLL=0x7f06002a;
        public static final int btnLevels=0x7f060022;
        public static final int btnMedium=0x7f060033;
        public static final int btnOk=0x7f060029;
        public static final int btnPauseMenu=0x7f06001b;
        public static final int btnResume=0x7f06001a;
        public static final int btnStartGame=0x7f060003;
        public static final int btnSurvival=0x7f060023;
        public static final int btnSurvivalContinue=0x7f060001;
        public static final int btnSurvivalNewGame=0x7f060002;
        public static final int btnTopScores=0x7f060024;
        public static final int centralPanel=0x7f06001c;
        public static final int etNickName=0x7f060008;
        public static final int fsv=0x7f06001f;
        public static final int gameOverCompleted=0x7f06000e;
        public static final int gameOverLevel=0x7f06000d;
        public static final int iiiLogoRL=0x7f060026;
        public static final int levelPaused=0x7f060018;
        public static final int levelPaused2=0x7f060019;
        public static final int linearLayout1=0x7f06000c;
        public static final int ll=0x7f06002b;
        public static final int mainLayout=0x7f06001d;
        public static final int mainLayout2=0x7f060020;
        public static final int mainMenuRL=0x7f060021;
        public static final int nameGameOverSurvival=0x7f060014;
        public static final int nazovHry=0x7f060000;
        public static final int skoreGameOverSurvival=0x7f060012;
        public static final int skoreLineNameTextView=0x7f06002c;
        public static final int skoreLineScoreTextView=0x7f06002d;
        public static final int textView1=0x7f06002e;
        public static final int topScoresEasyPanel=0x7f06002f;
        public static final int topScoresHardPanel=0x7f060031;
        public static final int topScoresMediumPanel=0x7f060030;
        public static final int tvDlgGamePausedNickName=0x7f060007;
        public static final int tvGameOverNickName=0x7f060013;
        public static final int tvGamePausedHeader=0x7f060004;
        public static final int tvGamePausedSurvivalScoreLabel=0x7f060005;
        public static final int tvGamePausedSurvivalSkore=0x7f060006;
        public static final int tvInstructions=0x7f060027;
        public static final int wordPlayed=0x7f060028;
    }
    public static final class layout {
        public static final int choose_survival=0x7f030000;
        public static final int dialog_first_run_how_to=0x7f030001;
        public static final int dialog_game_paused_survival=0x7f030002;
        public static final int facebook=0x7f030003;
        public static final int game_over_level_dialog=0x7f030004;
        public static final int game_over_survival_dialog=0x7f030005;
        public static final int game_paused=0x7f030006;
        public static final int how_to_play=0x7f030007;
        public static final int level_chooser=0x7f030008;
        public static final int main=0x7f030009;
        public static final int menu=0x7f03000a;
        public static final int start_game_dialog=0x7f03000b;
        public static final int template_button=0x7f03000c;
        public static final int template_button_shade=0x7f03000d;
        public static final int template_star=0x7f03000e;
        public static final int template_top_score_line=0x7f03000f;
        public static final int test=0x7f030010;
        public static final int top_scores_survival=0x7f030011;
        public static final int word_chooser_survival=0x7f030012;
    }
    public static final class string {
        public static final int app_name=0x7f040001;
        public static final int description=0x7f04000b;
        public static final int fb_post_1=0x7f040008;
        public static final int fb_post_2=0x7f040009;
        public static final int fb_post_3=0x7f04000a;
        public static final int hello=0x7f040000;
        public static final int how_to_play1=0x7f040002;
        public static final int how_to_play2=0x7f040003;
        public static final int how_to_play3=0x7f040004;
        public static final int start_dlg_levels=0x7f040006;
        public static final int start_dlg_survival=0x7f040005;
        public static final int try_again=0x7f040007;
    }
    public static final class style {
        public static final int BtnMenu=0x7f050000;
        public static final int BtnShade=0x7f050001;
        public static final int BtnShadeTopScores=0x7f050002;
    }
}
