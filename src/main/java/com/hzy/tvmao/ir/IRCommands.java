/*
 * Names remote-control keys as string constants and keeps a small list of the volume and mute
 * names. Several constants differ only in letter case and so are different strings under
 * String.equals, while a few pairs of constants share one value and name the same key.
 */
package com.hzy.tvmao.ir;

import java.util.ArrayList;

public final class IRCommands {
    /**
     * Public and mutable: final fixes only the reference, so any caller can still add to or remove
     * from this shared list.
     */
    public static final ArrayList<String> audio = new ArrayList<>();

    static {
        // Filled once when the class loads, with the same three strings as VOLUME_UP, VOLUME_DOWN
        // and MUTE, in that order.
        audio.add("Volume_Up");
        audio.add("Volume_Down");
        audio.add("Mute");
    }

    /**
     * SWING_1 and SWING_2 contain a space, so an equal string must keep that space.
     */
    public static final String SWING_1 = "SWING 1"; //上下摇摆一档
    public static final String SWING_2 = "SWING 2"; //上下摇摆二档
    public static final String VANE = "VANE"; //风向控制
    /**
     * Mode names use an initial capital and an underscore, while the fan-speed names below are all
     * upper case.
     */
    public static final String MODE_FAN = "Mode_Fan";
    public static final String MODE_DRY = "Mode_Dry";
    public static final String MODE_COOL = "Mode_Cool";
    public static final String MODE_HEAT = "Mode_Heat";
    public static final String MODE_AUTO = "Mode_Auto";
    public static final String FAN_AUTO = "FAN_AUTO"; //风扇自动
    public static final String FAN_LOW = "FAN_LOW";   //风扇低风速
    public static final String FAN_MED = "FAN_MED";   //风扇中风速
    public static final String FAN_HIGH = "FAN_HIGH"; //风扇高风速
    /**
     * TEMP_DN and TEMP_UP do not share a casing: Down against UP.
     */
    public static final String TEMP_DN = "Down";      //温度减小
    public static final String TEMP_UP = "UP";        //温度增加
    public static final String FLASH_BACK = "FLASH BACK";//交流AC模式切换; 回到前一次显示
    /**
     * Power_Off is a different string from POWEROFF and from POWER further down.
     */
    public static final String OLD_POWER_OFF = "Power_Off";
    public static final String CHANNEL_UP = "Channel_Up";   //频道增加
    public static final String CHANNEL_DOWN = "Channel_Down"; //频道减小
    public static final String VOLUME_DOWN = "Volume_Down";   //音量减小
    public static final String VOLUME_UP = "Volume_Up";       //音量增加
    public static final String MUTE = "Mute";                 //静音
    /**
     * NEXT and PREVIOUS are capitalised, while PREV further down is a separate lower-case string.
     */
    public static final String NEXT = "Next";
    public static final String PREVIOUS = "Previous";
    public static final String MENU = "Menu";
    public static final String PR = "Pr";
    public static final String EXIT = "Exit";
    public static final String INFO = "Info";
    public static final String SETTINGS = "Settings";
    public static final String INPUT = "Input";    //输入
    public static final String TITLE = "TITLE";    //标题
    public static final String DISPLAY = "Display";
    public static final String LAST = "Last";
    public static final String FAV = "Fav";
    /**
     * Names with a slash, such as Right/>> and UP/PLAY, are single strings distinct from
     * NAVIGATE_RIGHT and from PLAY.
     */
    public static final String NAVIGATE_RIGHT_OR_FORWARD = "Right/>>";
    /**
     * The four navigation names share the Navigate_ prefix followed by a direction.
     */
    public static final String NAVIGATE_RIGHT = "Navigate_Right";
    public static final String NAVIGATE_LEFT = "Navigate_Left";
    public static final String NAVIGATE_UP = "Navigate_Up";
    public static final String NAVIGATE_DOWN = "Navigate_Down";
    public static final String UP_OR_PLAY = "UP/PLAY";
    public static final String SELECT = "Select";  //选择
    public static final String RECORD = "Record";  //录像
    public static final String PAUSE = "Pause";    //暂停
    public static final String STOP = "Stop";      //停止
    public static final String STOP2 = "Stop2";
    /**
     * replay and slow are lower case, while STB_REPLAY and STB_SLOW below are capitalised, so the
     * two pairs are different strings.
     */
    public static final String REPLAY = "replay";  //重播
    public static final String SLOW = "slow";      //慢速
    public static final String STB_REPLAY = "Replay"; //机顶盒上独立出来的replay按键
    public static final String STB_SLOW = "Slow";     //机顶盒上独立出来的slow按键
    public static final String PREVIOUS_CHANNEL = "PreviousCh"; //上一频道
    /**
     * EJECT and Eject hold the same value, so either constant names the same key.
     */
    public static final String EJECT = "Eject";      //弹出
    public static final String Eject = "Eject";      //弹出
    /**
     * ZOOM and Zoom differ in case and are therefore different strings, unlike the Eject pair
     * above.
     */
    public static final String ZOOM = "zoom";        //变焦
    public static final String Zoom = "Zoom";        //变焦
    public static final String SCREEN_SIZE = "Screensize";
    public static final String LIST = "list";        //列表
    public static final String FORMAT = "format";     //格式
    public static final String REVERSE = "reverse";   //倒退
    public static final String SUBMENU = "submenu";   //子菜单
    public static final String ADVANCE = "advance";   //提前
    public static final String PREV = "prev";
    /**
     * The component inputs carry their number, 1 to 3, inside the string itself.
     */
    public static final String INPUT_COMPONENT1 = "Component1";
    public static final String INPUT_COMPONENT2 = "Component2";
    public static final String INPUT_COMPONENT3 = "Component3";
    public static final String ONAIRGUIDE = "OnAirGuide";
    public static final String GUIDE = "Guide";
    public static final String ONDEMAND = "OnDemand";
    /**
     * LLA and LANDLINE_A share the value LLA.
     */
    public static final String LLA = "LLA";
    public static final String LANDLINE_A = "LLA";
    public static final String LANDLINE_D = "LLD";
    public static final String ENTER = "Enter";
    public static final String CLEAR = "CLEAR";      //清除
    /**
     * DOT and the digit names hold the literal characters, so each number key's name is its own
     * text; TEN to TWELVE are two-character strings.
     */
    public static final String DOT = ".";            //点号
    public static final String ZERO = "0";           //零
    public static final String ONE = "1";            //1
    public static final String TWO = "2";            //2
    public static final String THREE = "3";          //3
    public static final String FOUR = "4";           //4
    public static final String FIVE = "5";           //5
    public static final String SIX = "6";            //6
    public static final String SEVEN = "7";          //7
    public static final String EIGHT = "8";          //8
    public static final String NINE = "9";           //9
    public static final String TEN = "10";            //10
    public static final String ELEVEN = "11";           //11
    public static final String TWELVE = "12";          //12
    public static final String BACKSPACE = "Backspace"; //后退
    /**
     * BACKSPACE and BACK are different strings.
     */
    public static final String BACK = "Back";            //返回
    public static final String MARK = "MARK";            //标记
    public static final String LIVETV = "LiveTV";       //live模式
    public static final String JUMP = "JUMP";            //跳进
    public static final String TV_Video = "TV/Video";
    public static final String AdaptRmCorr = "AdaptRmCorr";
    public static final String POPMENU = "PopMenu";      //弹出菜单
    public static final String POWER = "Power";          //开关机
    public static final String AUDIO = "AUDIO";          //影音
    public static final String SUBTITLE = "Subtitles";   //字幕
    public static final String KEYSTONE = "Keystone";    //键石
    /**
     * EARLYDIGITS3 and EarlyDigits are one value under two names.
     */
    public static final String EARLYDIGITS3 = "EarlyDigits3";
    public static final String EarlyDigits = "EarlyDigits3";
    public static final String DIGITALCHANNELRE = "DigitalChannelRe";

    public static final String Antenna = "Antenna";
    public static final String DATA = "Data";            //数据
    public static final String Period = "Period";
    public static final String Setup = "Setup";
    public static final String Angle = "Angle";
    public static final String InputHomeMedia = "InputHomeMedia";
    public static final String Marker = "Marker";
    public static final String FrameAdvance = "FrameAdvance";
    public static final String SlowReverse = "SlowReverse";
    /**
     * DIGITS3 is three hyphens.
     */
    public static final String DIGITS3 = "---";
    public static final String InputAdapterPort = "InputAdapterPort";
    public static final String Language = "Language";
    public static final String Aspect = "Aspect";
    /**
     * The constant Greater holds Greater10, not Greater.
     */
    public static final String Greater = "Greater10";
    public static final String AVMODE = "AvMode";
    public static final String InputHdmi = "InputHdmi";
    public static final String ACTIVE = "Active";
    public static final String In_use = "In use";
    /**
     * SubTitle is a different string from SUBTITLE, whose value is Subtitles.
     */
    public static final String SubTitle = "SubTitle";
    public static final String REPEAT = "Repeat";
    public static final String TV = "TV";
    public static final String CATV = "CATV";
    public static final String DVD = "DVD";
    public static final String BS = "BS";
    public static final String CS = "CS";
    /**
     * BS1 to BS12 and CS1 to CS12 add a number from 1 to 12 to the base names BS and CS.
     */
    public static final String BS1 = "BS1";
    public static final String BS2 = "BS2";
    public static final String BS3 = "BS3";
    public static final String BS4 = "BS4";
    public static final String BS5 = "BS5";
    public static final String BS6 = "BS6";
    public static final String BS7 = "BS7";
    public static final String BS8 = "BS8";
    public static final String BS9 = "BS9";
    public static final String BS10 = "BS10";
    public static final String BS11 = "BS11";
    public static final String BS12 = "BS12";
    public static final String CS1 = "CS1";
    public static final String CS2 = "CS2";
    public static final String CS3 = "CS3";
    public static final String CS4 = "CS4";
    public static final String CS5 = "CS5";
    public static final String CS6 = "CS6";
    public static final String CS7 = "CS7";
    public static final String CS8 = "CS8";
    public static final String CS9 = "CS9";
    public static final String CS10 = "CS10";
    public static final String CS11 = "CS11";
    public static final String CS12 = "CS12";
    public static final String NEW = "New";
    public static final String HOME = "Home";
    public static final String CHLIST = "CHList";
    public static final String SEARCH = "Search";
    public static final String BROWSER = "Browser";
    public static final String DVDInput = "DVDInput";
    public static final String Media = "Media";
    public static final String TUNER = "Tuner";
    public static final String FOCUS = "Focus";
    public static final String FAVORITES = "Favorites";
    /**
     * REWIND is a single word, while the fast-forward and skip names use underscores like the mode
     * names near the top.
     */
    public static final String REWIND = "Rewind";
    public static final String FAST_FORWARD = "Fast_Forward";
    public static final String SKIP_BACK = "Skip_Back";
    public static final String SKIP_FORWARD = "Skip_Forward";

    //DVR
    public static final String chapter_minus = "Chapter-";
    /**
     * Pairs with chapter_minus; the two values differ only in the trailing plus or minus sign.
     */
    public static final String chapter_plus = "Chapter+";
    public static final String TIMER = "Timer";
    public static final String TIMESLIP = "TimeSlip";
    public static final String DVR = "DVR";
    public static final String OPTIONS = "Options";
    public static final String TOOLS = "Tools";

    public static final String SKIP = "Skip";
    public static final String THUMBUP = "ThumbsUp";
    public static final String THUMBDOWN = "ThumbsDown";
    public static final String PLAY = "Play";
    public static final String PLAYLIST = "Playlist";
    public static final String DOT_DASH = "Dot_DASh";
    public static final String SMART_HUB = "Smart_Hub";
    public static final String TIVO = "TIVO";
    public static final String THEATER = "Theater";
    /**
     * The four colour keys are capitalised colour names.
     */
    public static final String GREEN = "Green";
    public static final String BLUE = "Blue";
    public static final String RED = "Red";
    public static final String YELLOW = "Yellow";
    public static final String PICTURESELECT = "PictureSelect";
    public static final String SURROUND = "Surround";
    public static final String MEDIASELECT = "MediaSelect";
    public static final String ILINK = "ILINK";
    public static final String FREEZE = "Freeze";
    public static final String S_VIDEO = "S-VIDEO";
    public static final String VOD = "VOD";
    public static final String GAME = "Game";
    public static final String DELAY = "Delay";
    public static final String SLEEP = "Sleep";
    /**
     * POWEROFF and POWERON are separate from the single POWER key and from OLD_POWER_OFF.
     */
    public static final String POWEROFF = "PowerOff";
    public static final String POWERON = "PowerOn";
    public static final String NETFLIX = "Netflix";
}
