/*
 * Runs a full-screen, text-message purchase flow for a game on a Canvas. paySms stores the item,
 * price and colours, and picks the destination number and message body from the SMS centre
 * address. It loads how many messages were already sent for the item's record, then starts a
 * thread that handles keys, sends and repaints once per frame. The state field decides what paint
 * draws and how keyProcess reacts to the soft keys. Each successful send is counted in a
 * RecordStore and the outcome is passed to SmsPay.updateSmsPay before the game's Displayable is
 * shown again. Most fields are static, so they are shared by every instance and kept between
 * purchases.
 */
package com;

import java.util.Hashtable;
import java.util.Vector;

import javax.microedition.io.Connection;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.midlet.MIDlet;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;
import javax.wireless.messaging.Message;
import javax.wireless.messaging.MessageConnection;
import javax.wireless.messaging.TextMessage;

import unnamed.fontbridge;
import unnamed.fontcus;

import wnyzfmrdwa.Connector;

//MAX_SMS_MONEY 为本次购买的扣款总额, sentTimes为该游戏购买内容已费的次数，这两个参数都可以用于提示用户
//每次购买扣款数额：SMS_MONEY_SIZE
public class PayCanvas
    extends Canvas
    implements Runnable {

  /**
   * Decides which pointer callback acts: when true, pointerPressed maps the touch to a key and
   * pointerReleased only records a release; when false, the roles are swapped.
   */
  private boolean is5800 = false;
  /**
   * The Constructor of PayCanvas
   *
   * @param m MIDlet :the instance of game's main class.
   * @param game SmsPay :  indicate the origin game
   * @param gameID String :the Game's id.
   * @param sp String :cp id.
   * @param cp String :cooperation id of sp.
   * @param rms String :id only.
   * @param p_key short[][] : user custom keys.
   * @param tx int : X coordinate relation to zero point.
   * @param ty int : Y coordinate relation to zero point.
   * @param screenW int : the parent screen width;
   * @param screenH inr : the parent screen hight;
   * @param isFree boolean : if need debug....*/
  public PayCanvas(MIDlet m,SmsPay game , String gameID , String sp , String cp , String rms , short [][]p_key ,int tx, int ty, int screenW ,int screenH,boolean isFree){
      sMIDlet = m;
      this.game=game;
      GAME_ID = gameID ;
      SP_ID= sp ;
      CP_ID = cp ;
      rmsString = rms;
      P_KEY = p_key;
      // Each P_KEY row is {key bit, x, y, w, h}. The index of the row whose key bit is KEY_DOWN,
      // KEY_UP, KEY_LEFT_SOFT or KEY_RIGHT_SOFT is stored for the touch handlers; a duplicate row
      // replaces an earlier one, and a missing key keeps its -1.
      for (int i = 0; i < P_KEY.length; i++) {
          if (P_KEY[i][0] == 4) {
              T_KEY_DOWN = i;
          } else if (P_KEY[i][0] == 8) {
              T_KEY_UP = i;
          } else if (P_KEY[i][0] == 0x00001000) {
              T_KEY_LEFTSOFT = i;
          } else if (P_KEY[i][0] == 0x00002000) {
              T_KEY_RIGHTSOFT = i;
          }
      }
          // tx and ty are static, and paint translates only when both differ from -1; the other
          // constructor leaves them at whatever an earlier instance set.
          this.tx = tx;
          this.ty = ty;
          width = screenW;
          height = screenH;
          this.isFree = isFree;
      setFullScreenMode(true);
  }

  /**
   * The Constructor of PayCanvas
   *
   * @param m MIDlet :the instance of game's main class.
   * @param game SmsPay :  indicate the origin game
   * @param gameID String :the Game's id.
   * @param sp String :cp id.
   * @param cp String :cooperation id of sp.
   * @param rms String :id only.
   * @param screenW int : the parent screen width;
   * @param screenH inr : the parent screen hight;
   * @param isFree boolean : if need debug....
   * @param is5800 boolean : if is pointer  model.*/

  public PayCanvas(MIDlet m,SmsPay game , String gameID , String sp , String cp , String rms,int screenW ,int screenH,boolean isFree,boolean is5800){
      // P_KEY and the T_KEY indices are not set here; being static, they stay null and -1 unless
      // an earlier instance set them, and then touches use the fixed screen regions.
      sMIDlet = m;
      this.game=game;
      GAME_ID = gameID ;
      SP_ID= sp ;
      CP_ID = cp ;
      rmsString = rms;
      width = screenW;
      height = screenH;
      this.isFree = isFree;
      this.is5800 = is5800;
      setFullScreenMode(true);
  }
  private SmsPay game;
  private MIDlet sMIDlet = null;
  /**
   * Target frame length in milliseconds for the run loop.
   */
  private long FRAME_RATE = 50;
  private String GAME_ID = "";
  private String SP_ID= "";
  private String CP_ID = "";
  /**
   * SMS centre address chosen by checkSmsCode; gamewaveSmsCode matches substrings of it.
   */
  private String newSmsc = "";
  private String rmsString = "";
  private static boolean isSendSecond = false;
  private static boolean isSendFirst = false;
  private static boolean isSendHint = false;
  /**
   * Number of successful sends for the current record, loaded in paySms, raised by sendOK and
   * mirrored in recordList and the store.
   */
  private static int sentTimes = 0;
  /**
   * Counts completed passes of the wave animation while waiting before the second confirmation.
   */
  private int sendTimeCount;
  ////////////////////////////////游戏购买项参数/////////////////////////
  public static String phoneNo;
  public static String coName;
  public static String yewuName;
  public static String newSmsNo;
  public static String newSmsText;
  /**
   * Charge per message; gamewaveSmsCode may overwrite it, and maxSendCount = MAX_SMS_MONEY /
   * SMS_MONEY_SIZE.
   */
  public static int SMS_MONEY_SIZE = 2;
  public static int MAX_SMS_MONEY = 4;
  public static int SMS_CURRENT_MONEY = 0;
  /**
   * Number of animation passes smsSendLogic waits before it shows the second confirmation; set to
   * 5 after the first send.
   */
  public static int maxSendTime = 0;
  /**
   * When true, a completed purchase stays recorded, and paySms shows the already-bought screen
   * instead of selling again.
   */
  private static boolean isOnceoff = false;
  ////////////////////////////////游戏购买项参数///////////////////////////////////
  ////////////////////////////////游戏界面参数///////////////////////////////////
  private static String text;
  private static String propString = "";
  private static String descString = "";
  private static int maxSendCount = 1;
  private static int fontColor = 0x91cbb9;
  private static int backGround = 0x000000;
  private static Font font = Font.getFont(0, 0, Font.SIZE_SMALL);
  /**
   * Width of one wide character in the small font, used by drawSendString to centre its text.
   */
  private static int font_w = fontbridge.charWidth(font, '爱');
  private static int font_h = fontbridge.getHeight(font);
  /**
   * Horizontal margin kept on each side of wrapped text; drawString wraps to width minus twice
   * this value.
   */
  private static int scrollBarWidth = 30;
  /**
   * Set by the fallback SMS-centre branches; it switches the soft-key labels on the offer and
   * failure screens.
   */
  private static boolean isNewSp = false;
  private static char newLineFlag;
  /**
   * Chooses between the long sending notice and the short one while in STATE_SENDING;
   * STATE_SENDSECONG clears it.
   */
  public static boolean isSendView = false;
  ////////////////////////////////游戏界面参数///////////////////////////////////
  ////////////////////////////////测试短信中心//////////////////////////////
  private static boolean isTest = false;
  private static String SMSC;
  ////////////////////////////////测试短信中心///////////////////////////////
  private static boolean isFree = false;
  /**
   * Code and phoneId are appended to most message bodies; paySms refuses to continue when either
   * is null or empty.
   */
  private static String Code;
  private static String phoneId;
  /////////////////////////////短信中心判断条件/////////////////////////////
  public void checkSmsCode() {
      // A test SMS centre overrides the device one only in test mode and only when it is
      // non-empty; otherwise the value comes from the wireless.messaging.sms.smsc system property,
      // which may be null.
      if (isTest&&SMSC!=null&&!SMSC.equals("")) {
             newSmsc = SMSC;
      } else {
             newSmsc = System.getProperty("wireless.messaging.sms.smsc");
      }
          gamewaveSmsCode();
  }

  /**
   * 游戏短信3网订购的详细设置
   * 包括订购时候的信息，公司信息等*/
  public void gamewaveSmsCode(){
   // The first two branches match substrings of the centre address and fix the price per message
   // at 2, leaving isSendFirst and isNewSp unchanged. Every other address, including a null or
   // empty one, picks a body prefix from MAX_SMS_MONEY. Example: 6 gives "060#SP CP GAME Code
   // phoneId", with SMS_MONEY_SIZE 6 and so one message. A total other than 2, 4, 6 or 8 leaves
   // newSmsNo and newSmsText as a previous call set them.
   if (!"".equals(newSmsc) && (newSmsc != null)) {
     if (newSmsc.indexOf("13010") >= 0) {
       if (isTest) {
         newSmsNo = "10086";
       } else {
         newSmsNo = "1066000001";
       }
       newSmsText = "161#" + SP_ID + " " + CP_ID + " " + GAME_ID + " " + Code +
           " " + phoneId;
       coName = "Hãng Ví Dụ Một";
       yewuName = "Dịch vụ trò chơi giải trí";
       phoneNo = "4000000001";
       SMS_MONEY_SIZE = 2;
     } else if (newSmsc.indexOf("1380021") >= 0) {
       if (isTest) {
         newSmsNo = "10086";
       } else {
         newSmsNo = "106600002";
       }
       // Unlike the other bodies, this one carries no Code or phoneId.
       newSmsText = "M08 " + SP_ID + " " + CP_ID + " " + GAME_ID ;
       coName = "Hãng Ví Dụ Hai";
       yewuName = "Dịch vụ Công Viên Vui Vẻ";
       phoneNo = "010-00000002";
       SMS_MONEY_SIZE = 2;
     } else {
       if (MAX_SMS_MONEY == 4) {
         if (isTest) {
           newSmsNo = "10086";
         } else {
           newSmsNo = "1065800000000001";
         }
         newSmsText = "040#" + SP_ID + " " + CP_ID + " " + GAME_ID + " " +
             Code + " " + phoneId;
       } else if (MAX_SMS_MONEY == 2) {
         if (isTest) {
           newSmsNo = "10086";
         } else {
           newSmsNo = "1065800000000001";
         }
         newSmsText = "020#" + SP_ID + " " + CP_ID + " " + GAME_ID + " " +
             Code + " " + phoneId;
       } else if (MAX_SMS_MONEY == 6) {
         if (isTest) {
           newSmsNo = "10086";
         } else {
           newSmsNo = "1065800000000001";
         }
         newSmsText = "060#" + SP_ID + " " + CP_ID + " " + GAME_ID + " " +
             Code + " " + phoneId;
         System.out.println("6 nhân dân tệ");
       } else if (MAX_SMS_MONEY == 8) {
         if (isTest) {
           newSmsNo = "10086";
         } else {
           newSmsNo = "1065800000000001";
         }
         System.out.println("8 nhân dân tệ");
         newSmsText = "080#" + SP_ID + " " + CP_ID + " " + GAME_ID + " " +
             Code + " " + phoneId;
       }
       coName = "";
       yewuName = "";
       phoneNo = "010-00000003";
       // Making the per-message price equal the total means maxSendCount becomes 1.
       SMS_MONEY_SIZE = MAX_SMS_MONEY;
       // Turns the purchase into two steps: the first send goes to one number, then the user
       // confirms again before the second send.
       isSendFirst = true;
       isNewSp = true;
     }
   } else {//其它
     // A null or empty centre address gets the same handling as an unmatched one.
     if (MAX_SMS_MONEY == 4) {
       if (isTest) {
         newSmsNo = "10086";
       } else {
         newSmsNo = "1065800000000001";
       }
       newSmsText = "040#" + SP_ID + " " + CP_ID + " " + GAME_ID + " " +  Code + " " + phoneId;
     } else if (MAX_SMS_MONEY == 2) {
       if (isTest) {
         newSmsNo = "10086";
       } else {
         newSmsNo = "1065800000000001";
       }
       newSmsText = "020#" + SP_ID + " " + CP_ID + " " + GAME_ID + " " +  Code + " " + phoneId;
     } else if (MAX_SMS_MONEY == 6) {
       if (isTest) {
         newSmsNo = "10086";
       } else {
         newSmsNo = "1065800000000001";
       }
       newSmsText = "060#" + SP_ID + " " + CP_ID + " " + GAME_ID + " " +  Code + " " + phoneId;
       System.out.println("6 nhân dân tệ");
     } else if (MAX_SMS_MONEY == 8) {
       if (isTest) {
         newSmsNo = "10086";
       } else {
         newSmsNo = "1065800000000001";
       }
       System.out.println("8 nhân dân tệ");
       newSmsText = "080#" + SP_ID + " " + CP_ID + " " + GAME_ID + " " +
           Code + " " + phoneId;
     }
     coName = "";
     yewuName = "";
     phoneNo = "010-00000003";
     SMS_MONEY_SIZE = MAX_SMS_MONEY;
     isSendFirst = true;
     isNewSp = true;
   }
 }
//第二次提示窗口，点击继续购买的内容
private static String getSendSecString() {
  // Builds the second-confirmation text in the shared static text field, which every text builder
  // overwrites.
  text = "";
  text += newLineFlag;
  text +=
      "Nhấn “Tiếp theo” một lần nữa đồng nghĩa với việc bạn đồng ý gửi tới" +
      newSmsNo + "tin nhắn để hoàn tất thanh toán【" + propString + "】," +
      "【" + MAX_SMS_MONEY + "】nhân dân tệ " +
      "Hỗ trợ: 4000000004";
  return text;

}
  /**
   * Method paySms
   *
   * @param isOneOffset boolean:one off  or many times
   * @param recordId int:record contain item id
   * @param propStr String:item id
   * @param decString String:item description
   * @param sms_Max int:max money needed.press continue in this time
   * @param fColor int:font color
   * @param bGround int:back ground color
   * @param newLine char:new line flag
   * @param code String:sp code
   * @param phoneID String:phon id or payment id
   * @param istest boolean:if test ,set to true to use the given smsc and the test number
   * @param smsc String:smsc used when testing */
  public void paySms(boolean isOneOffset, int recordId, String propStr, String decString,
                     int sms_Max, int fColor, int bGround, char newLine,String code,String phoneID,
                     boolean istest,String smsc) {
  isOnceoff = isOneOffset;
  propString = propStr;
  descString = decString;
  MAX_SMS_MONEY = sms_Max;
  fontColor = fColor;
  backGround = bGround;
  newLineFlag = newLine;
  // Record IDs in a RecordStore start at 1, so item 0 is kept in record 1.
  recordID=recordId+1;
  isTest =istest;
  SMSC =smsc;
  Code=code;
  phoneId=phoneID;
  // Without both codes the purchase stops at the warning screen; the thread is still started so
  // that the warning is painted.
  if (Code == null || phoneId == null) {
    isQuit = false;
    state=STATE_WARNING;
    clearKey();
    new Thread(this).start();
    return;
  }
    if ("".equals(Code) || "".equals(phoneId)) {
    isQuit = false;
    state=STATE_WARNING;
    clearKey();
    new Thread(this).start();
    return;
  }
  // This must come before maxSendCount is computed, because it can change SMS_MONEY_SIZE.
  checkSmsCode();
    // recordList caches counts already read, so the store is opened only the first time for each
    // record; dbInit also creates missing records holding 0.
    if(recordList.containsKey(new Integer(this.recordID))==true){
      sentTimes = ((Integer)recordList.get(new Integer(this.recordID))).intValue();
    }else{
      sentTimes = dbInit(rmsString, this.recordID);
      recordList.put(new Integer(this.recordID),new Integer(sentTimes));
    }
    System.out.println(sentTimes+"sentTimes");
    // Example: total 4 at 2 per message gives 2 messages; after a fallback branch the result is 1.
    maxSendCount = MAX_SMS_MONEY / SMS_MONEY_SIZE;
  if (isSendFirst) {
    isSendView = true;
  }
  // A count of 1 in two-step mode means the first step was done in an earlier session, so the flow
  // jumps straight to the second confirmation and the second number.
  if (isSendFirst && sentTimes == 1) {
    if (isTest) {
      newSmsNo = "10086";
    } else {
      newSmsNo = "1065800000000002";
    }
    state = STATE_SENDSECONG;
    isSendFirst = false;
    isSendSecond = false;
    isSendHint = true;
    sendTimeCount = 0;
  } else {
    state = STATE_SHOW;
  }
  isQuit = false;
  // A one-off item that is fully paid overrides either state chosen above with the already-bought
  // screen.
  if (isOnceoff&&sentTimes>=maxSendCount) {
    state = STATE_BOUGHT_TIP;;
  }
    clearKey();
    // A new loop thread is started for each call; isQuit was cleared above so that it runs.
    new Thread(this).start();
  }
    /**
   * Method getMsgStr
   *
   * @return String
   */
private static String getMsgStr(){
  // Shadows the static count. Example: total 4 at 2 per message with sentTimes 1 asks for message
  // 2 of 2, costing 4 in all; with a total of 5 the integer division gives 2 messages and a shown
  // cost of 4.
  int maxSendCount = MAX_SMS_MONEY/SMS_MONEY_SIZE ;
  int currentSendCount = sentTimes+1;
  int allSmsCost = maxSendCount*SMS_MONEY_SIZE;
  text = "";
  text = text+getSmsPropDec();
  // The two-step flow shows one consent text with the total price; otherwise the text lists the
  // per-message price and which message is next.
  if(isSendFirst){
    text = text+newLineFlag+ "Kính chào quý khách! Nhấn “Tiếp theo” đồng nghĩa với việc bạn đồng ý gửi tới"+newSmsNo+"tin nhắn để xác nhận mua【"+propString+"】, "+
        "mức phí là【" + MAX_SMS_MONEY + "】nhân dân tệ,"+"Điện thoại hỗ trợ khách hàng【"+phoneNo+"】" ;
  }else{

    if(maxSendCount>1){
      text = text + "Tổng cộng cần" + allSmsCost+"nhân dân tệ,"+SMS_MONEY_SIZE+"nhân dân tệ/tin nhắn (không bao gồm cước liên lạc)," +
             "cần gửi"+maxSendCount+"tin nhắn tính phí. Vui lòng nhấn đặt mua tin nhắn thứ"+currentSendCount+"." +newLineFlag;

    } else{
      text = text + "Tổng cộng cần" + allSmsCost+"nhân dân tệ,"+SMS_MONEY_SIZE+"nhân dân tệ/tin nhắn (không bao gồm cước liên lạc)," +
             "cần gửi"+maxSendCount+"tin nhắn tính phí. " +newLineFlag;
    }
    text = text+"Bạn sắp lựa chọn sử dụng dịch vụ do" +
           coName+ "cung cấp, có tên là"+ yewuName+", " +
           "phí thông tin là"+SMS_MONEY_SIZE+"nhân dân tệ/tin nhắn (không bao gồm cước liên lạc). Tiếp tục đặt mua để bắt đầu sử dụng dịch vụ; quay lại sẽ không bị tính phí. Điện thoại hỗ trợ khách hàng:"+phoneNo ;
  }
  return text;

}

  /**
   * Method getSmsSucessString
   *
   * @return String
   */
public static String getSmsSucessString() {
  text = "";
  // isSendHint is set only on the second-confirmation path, and then the longer text with the
  // total price is used.
  if (isSendHint) {
    text +=
        "Cảm ơn bạn đã sử dụng dịch vụ thanh toán bằng tài khoản viễn thông để mua【" +
        propString + "】, mức phí là【"+MAX_SMS_MONEY+"】nhân dân tệ."+
        "Hỗ trợ: 010-00000003" ;
  } else {
    text += "Thao tác thành công, xin chú ý lưu tiến trình trò chơi." ;

  }
  return text;

}
  /**
   * Method getSmsFaildString
   *
   * @return String
   */
public static String getSmsFaildString() {
  text = "";
  if (isSendHint) {
    text +=
        "Xin chào quý khách! Số điện thoại này hiện chưa thể hoàn tất thanh toán bằng tài khoản viễn thông. Vui lòng thử lại sau hoặc sử dụng phương thức thanh toán khác để mua. Cảm ơn sự ủng hộ của bạn. Muốn biết thêm chi tiết, vui lòng liên hệ 4000000004." ;
  } else {
    text += "Thao tác thất bại" ;
  }
  return text;

}
//提示购买项的说明，一般用于文字编辑中
  /**
   * Method getSmsPropDec
   *
   * @return String
   */
public static String getSmsPropDec(){
  // Item name and description are framed by the newline flag, so getSubStrings starts each on its
  // own line.
  text = "";
  text += newLineFlag;
  text += propString;
  text += newLineFlag;
  text += descString;
  text += newLineFlag;
  return text;
}

  //Canvas 线程代码
  private static boolean isQuit = false;
  /**
   * Each frame processes the pending key, sends only in STATE_SENDING, and waits for the paint to
   * finish before sleeping the rest of FRAME_RATE. Example: a 12 ms frame sleeps 38 ms. Any
   * exception ends the loop.
   */
  public synchronized void run() {
  try {
      long st = 0;
      long tt = 0;
      while (!isQuit) {
              st = System.currentTimeMillis();
        keyProcess();
              if (state == STATE_SENDING)smsSendLogic();
              repaint();
              serviceRepaints();
              tt = System.currentTimeMillis() - st;
              if (tt < FRAME_RATE)Thread.sleep(FRAME_RATE - tt);
      }
  }catch (Exception e) {
      e.printStackTrace();
  }
  }
/**
 * Called every frame while in STATE_SENDING. In the waiting branch nothing is sent: waveIndex runs
 * from 5 to 19 and wraps, which is 15 frames per pass. Five passes take 75 frames, at least 3.75 s
 * at 50 ms, before the second confirmation is shown.
 */
public void smsSendLogic(){
  if (isSendSecond) {
    waveIndex++;
    if (waveIndex > waveTable.length - 1) {
      waveIndex = 5;
      sendTimeCount++;
    }
    if (sendTimeCount >= maxSendTime) {
      state = STATE_SENDSECONG;
      isSendSecond = false;
      isSendHint = true;
      sendTimeCount = 0;
    }
  } else {
    waveIndex++;
    if (waveIndex > waveTable.length - 1)waveIndex = 5;
    // checkOk is cleared so that only this send's result counts.
    checkOk = 0;
    if (send(newSmsText)) {
      if (checkOk == 1) {
        // The state stays STATE_SENDING with isSendSecond set, so the next frames take the waiting
        // branch. sendOK raises the stored count to 1, which is what paySms checks later.
        if (isSendFirst) {//点击继续==》发第一条短信
          state = STATE_SENDING;
          isSendSecond =true;
          maxSendTime = 5;
          isSendFirst = false;
          if (isTest) {//是否测试
            newSmsNo = "10086";
          } else {
            newSmsNo = "1065800000000002";
          }
          sendOK();
        } else {
          sendOK();
          System.out.println("Đã thông báo kết quả thành công cho trò chơi.");
              // Reports 1 when every message is paid. A repeatable item has its stored count reset
              // to 0 so it can be bought again. A partial payment reports 2 and, on the next left
              // soft key, returns to the offer screen.
              if (sentTimes >= maxSendCount) {
                    if(!isOnceoff){
                      deleteConsumeData();
                    }
                    game.updateSmsPay(1);
              }else{
                game.updateSmsPay(2);
              }
          state = this.STATE_SUCCESS;
        }
      } else {
        state = this.STATE_FAILURE;
      }
    } else {
      state = this.STATE_FAILURE;
    }
  }
}
  ////////////////////////////////////状态常量/////////////////////////

  private Hashtable recordList=new Hashtable();

  //处理数据常量//
  public static final int SMS_NUM = 0;
  public static final int SMS_CODE = 1;
  //主状态
  private int state = STATE_SHOW;
  public static final int STATE_SHOW = 0;
  public static final int STATE_SENDING = 1;
  public static final int STATE_FAILURE = 2;
  public static final int STATE_SUCCESS = 3;
  public static final int STATE_CANCEL = 4;
  public static final int STATE_BOUGHT_TIP = 5;
  public static final int STATE_SENDSECONG = 6;
  public static final int STATE_WARNING = 7;//购买项编码或机型编码为空时的警告
  ////////////////////////////////////状态常量/////////////////////////


  ////////////////////////////////////按键值/////////////////////////
  private static final int KEY_LEFTSOFT = 1000;
  private static final int KEY_RIGHTSOFT = 1001;
  /**
   * Means no key is pending; keyProcess does nothing while keyCode holds it.
   */
  private static final byte KEY_RELEASED = 100;
  private int keyCode;
  ////////////////////////////////////游戏参数//////////////////////
  private static int width, height;

  /**
   * -1 in either coordinate means paint applies no translation.
   */
  private static int tx = -1;
  private static int ty = -1;
  private static int recordID; 
  /**
   * Height allowed for the soft-key labels when the warning and bought texts are centred above
   * them.
   */
  private int commandBarH = 20;


  /**
   * Bit values used in column 0 of P_KEY rows to name the key a touch region stands for.
   */
  public static final byte KEY_RIGHT = 0x01;
  public static final byte KEY_LEFT = 0x02;
  public static final byte KEY_DOWN = 0x04;
  public static final byte KEY_UP = 0x08;
  public static final byte KEY_FIRE = 0x10;
  public static final byte KEY_NUM1 = 0x20;
  public static final byte KEY_NUM3 = 0x40;
  public static final short KEY_NUM7 = 0x80;
  public static final short KEY_NUM9 = 0x100;
  public static final short KEY_NUM0 = 0x200;
  public static final short KEY_STAR = 0x400;
  public static final short KEY_POUND = 0x800;
  public static final short KEY_LEFT_SOFT = 0x1000;
  public static final short KEY_RIGHT_SOFT = 0x2000;
  private static short[][] P_KEY;
  /**
   * Directions from getGameAction are kept as they are. Any other key falls back to its raw code,
   * made positive and cut to a byte, and the listed codes are remapped to soft keys or to UP and
   * DOWN. Codes not listed stay as that byte and match no state.
   */
  protected void keyPressed(int keyCode) {
  try {
      this.keyCode = (byte) getGameAction(keyCode);
  } catch (Exception ex) {
      this.keyCode = keyCode;
  }
  switch (this.keyCode) {
      case LEFT:
      case RIGHT:
      case UP:
      case DOWN:
          return;
  }
  this.keyCode = (byte) Math.abs(keyCode);
  switch (this.keyCode) {
      case 6:
      case 21:
          this.keyCode = KEY_LEFTSOFT;
          break;
      case 7:
      case 22:
          this.keyCode = KEY_RIGHTSOFT;
          break;
      case 50:
          this.keyCode = UP;
          break;
      case 56:
          this.keyCode = DOWN;
          break;
  }
  }
  /**
   * Edges are inclusive: with x 10 and w 20, px from 10 to 30 is inside.
   */
  private static boolean inRect(int px, int py, int x, int y, int w, int hh) {
      if (px - x >= 0 && px - x <= w && py - y >= 0 && py - y <= hh) {
          return true;
      } else {
          return false;
      }
  }

  /**
   * Index of the P_KEY row for each key; -1 means the key has no touch region.
   */
  private static int T_KEY_DOWN = -1;
  private static int T_KEY_UP = -1;
  private static int T_KEY_LEFTSOFT = -1;
  private static int T_KEY_RIGHTSOFT = -1;

  ////////////移动滚动条参数///////////////////////////////
  private static int linesPerScreen, linePointer, totalLines;
  private static boolean hasScrollBar;
  ///////////////////////////////////////////////////////////////

  //键盘设置
  protected void pointerReleased(int x,int y){//点击为按键，以下代码用用户定义的键盘
      int tide;
      if(is5800){
          keyReleased(0);
      }else{
          if (P_KEY == null) {
              tide = (height > width ? height / 8 : width / 4);
              if (x > 210 && x < 235) {
                  if (y > 250 && y < 270) {
                      keyCode = DOWN;
                  } else if (y > 13 && y < 33) {
                      keyCode = UP;
                  }
              }
              if (y < height - tide)return;

              if (x <= tide) {
                  keyCode = KEY_LEFTSOFT;
              } else if (x > width - tide){
                  keyCode = KEY_RIGHTSOFT;
              }
          } else {
              if (T_KEY_DOWN > -1) {
                  if (inRect(x, y, P_KEY[T_KEY_DOWN][1], P_KEY[T_KEY_DOWN][2], P_KEY[T_KEY_DOWN][3], P_KEY[T_KEY_DOWN][4])) {
                      keyCode = DOWN;
                      return;
                  }
              }
              if (T_KEY_UP > -1) {
                  if (inRect(x, y, P_KEY[T_KEY_UP][1], P_KEY[T_KEY_UP][2], P_KEY[T_KEY_UP][3], P_KEY[T_KEY_UP][4])) {
                  keyCode = UP;
                  return;
                  }
              }
              if (T_KEY_LEFTSOFT > -1) {
                  if (inRect(x, y, P_KEY[T_KEY_LEFTSOFT][1], P_KEY[T_KEY_LEFTSOFT][2], P_KEY[T_KEY_LEFTSOFT][3], P_KEY[T_KEY_LEFTSOFT][4])) {
                  keyCode = KEY_LEFTSOFT;
                  return;
                  }
              }
              if (T_KEY_RIGHTSOFT > -1) {
                  if (inRect(x, y, P_KEY[T_KEY_RIGHTSOFT][1], P_KEY[T_KEY_RIGHTSOFT][2], P_KEY[T_KEY_RIGHTSOFT][3], P_KEY[T_KEY_RIGHTSOFT][4])) {
                    keyCode = KEY_RIGHTSOFT;
                    return;
                  }
              }

          }
      }
  }
  /**
   * Same mapping as pointerReleased, used when is5800 is set; otherwise the touch only records a
   * release.
   */
  public void pointerPressed(int x,int y){
      int tide;
      if(is5800){
          if (P_KEY == null) {
              tide = (height > width ? height / 8 : width / 4);
              if (x > 210 && x < 235) {
                  if (y > 250 && y < 270) {
                      keyCode = DOWN;
                  } else if (y > 13 && y < 33) {
                      keyCode = UP;
                  }
              }
              if (y < height - tide)return;

              if (x <= tide) {
                  keyCode = KEY_LEFTSOFT;
              } else if (x > width - tide){
                  keyCode = KEY_RIGHTSOFT;
              }
          } else {
              if (T_KEY_DOWN > -1) {
                  if (inRect(x, y, P_KEY[T_KEY_DOWN][1], P_KEY[T_KEY_DOWN][2], P_KEY[T_KEY_DOWN][3], P_KEY[T_KEY_DOWN][4])) {
                      keyCode = DOWN;
                      return;
                  }
              }
              if (T_KEY_UP > -1) {
                  if (inRect(x, y, P_KEY[T_KEY_UP][1], P_KEY[T_KEY_UP][2], P_KEY[T_KEY_UP][3], P_KEY[T_KEY_UP][4])) {
                  keyCode = UP;
                  return;
                  }
              }
              if (T_KEY_LEFTSOFT > -1) {
                  if (inRect(x, y, P_KEY[T_KEY_LEFTSOFT][1], P_KEY[T_KEY_LEFTSOFT][2], P_KEY[T_KEY_LEFTSOFT][3], P_KEY[T_KEY_LEFTSOFT][4])) {
                  keyCode = KEY_LEFTSOFT;
                  return;
                  }
              }
              if (T_KEY_RIGHTSOFT > -1) {
                  if (inRect(x, y, P_KEY[T_KEY_RIGHTSOFT][1], P_KEY[T_KEY_RIGHTSOFT][2], P_KEY[T_KEY_RIGHTSOFT][3], P_KEY[T_KEY_RIGHTSOFT][4])) {
                    keyCode = KEY_RIGHTSOFT;
                    return;
                  }
              }

          }
      }else{
          this.keyReleased(0);
      }
  }
  protected void paint(Graphics g) {
      if (tx != -1 && ty != -1) {
          g.translate(tx, ty);
      }
      g.setFont(font);
      g.setColor(backGround);
	    g.fillRect(0, 0, width, height);

      // The flag comes from the previous frame's layout and is cleared here before drawString lays
      // the text out again. It is only set when totalLines exceeds linesPerScreen, so max is at
      // least 2. Example: 12 lines with 9 per screen gives 4 scroll positions.
      if(hasScrollBar){
        hasScrollBar =false;
        drawScrollBar(g, linePointer, totalLines-linesPerScreen+1,0x91cbb9);
      }

      switch (state) {
          case STATE_SHOW:
              drawString(g,getMsgStr(),scrollBarWidth,0,0,fontColor,width-scrollBarWidth*2,newLineFlag,font);
              if(isNewSp){
                fontcus.drawUniversal(g,"Có",1,height-1,Graphics.BOTTOM|Graphics.LEFT);
                fontcus.drawUniversal(g,"Không",width-1,height-1,Graphics.BOTTOM|Graphics.RIGHT);
              }else{
                fontcus.drawUniversal(g, "Đặt mua theo yêu cầu", 1, height - 1, Graphics.BOTTOM | Graphics.LEFT);
                fontcus.drawUniversal(g, "Quay lại", width-1, height - 1, Graphics.BOTTOM | Graphics.RIGHT);
              }
              break;
          case STATE_SENDING:
            // The long notice is shown only during the first send of the two-step flow.
            if(isSendView){
                drawString(g,"&Đang gửi tin nhắn đăng ký đặt mua&(Tin nhắn này miễn phí, không bao gồm cước liên lạc), vui lòng chờ...&Nếu nhận được tin nhắn từ bên ngoài, xin đừng thoát mà hãy trả lời.",scrollBarWidth,0,0,fontColor,width-scrollBarWidth*2,'&',font);
            }else{
                g.setColor(fontColor);
                fontcus.drawUniversal(g,"Đang gửi...",width >> 1,(height >> 1)-35,Graphics.TOP |Graphics.HCENTER);
                fontcus.drawUniversal(g,"Xin đừng thoát khỏi trò chơi.",width >> 1,height >> 1,Graphics.TOP |Graphics.HCENTER);
            }
              break;
          case STATE_FAILURE:
              drawString(g,getSmsFaildString(),scrollBarWidth,0,0,fontColor,width-scrollBarWidth*2,newLineFlag,font);
              if(isNewSp){
                fontcus.drawUniversal(g, "Tiếp tục", 1, height - 1, Graphics.BOTTOM | Graphics.LEFT);
              }else{
                fontcus.drawUniversal(g, "Thử lại", 1, height - 1, Graphics.BOTTOM | Graphics.LEFT);
              }
              fontcus.drawUniversal(g, "Thoát", width-1, height - 1, Graphics.BOTTOM | Graphics.RIGHT);
              break;
          case STATE_SUCCESS:
              drawString(g,getSmsSucessString(),scrollBarWidth,0,0,fontColor,width-scrollBarWidth*2,newLineFlag,font);
              fontcus.drawUniversal(g, "Tiếp tục", 1, height - 1, Graphics.BOTTOM | Graphics.LEFT);
              break;
          case STATE_WARNING:
              g.setColor(fontColor);
              fontcus.drawUniversal(g, "Cảnh báo: Mã vật phẩm hoặc mã kiểu máy đang để trống.", width >> 1, (height -commandBarH-4) >> 1,Graphics.BOTTOM | Graphics.HCENTER);
              break;
          case STATE_BOUGHT_TIP:
              g.setColor(fontColor);
              fontcus.drawUniversal(g, "Đã mua", width >> 1, (height -commandBarH-4) >> 1,Graphics.BOTTOM | Graphics.HCENTER);
              fontcus.drawUniversal(g, "Quay lại", width-1, height - 1, Graphics.BOTTOM | Graphics.RIGHT);
              break;
          case STATE_SENDSECONG:
              // Clearing this makes the send after the second confirmation show the short sending
              // text.
              isSendView = false;
              drawString(g,getSendSecString(),scrollBarWidth,0,0,fontColor,width-scrollBarWidth*2,newLineFlag,font);
              fontcus.drawUniversal(g, "Có", 1, height - 1, Graphics.BOTTOM | Graphics.LEFT);
              fontcus.drawUniversal(g, "Không", width-1, height - 1, Graphics.BOTTOM | Graphics.RIGHT);
              break;
      }
      // The game draws its overlay after the purchase screen.
      game.drawOther(g);
  }
   ////////////////////////Canvas 线程代码///////////////////////////
  private void clearKey() {
      keyCode = KEY_RELEASED;
      keyT = 0;
  }
  boolean isKeyReleased = false;
  /**
   * keyT counts frames since a key acted, and a key is ignored while keyT is between 1 and
   * keyRelay-1. Example with 5: a held key acts on frame 1, frames 2-5 only raise keyT to 5, and
   * from frame 6 it acts every frame, because keyT is reset only on release.
   */
  byte keyRelay = 5; // 必须大于等于1
  byte keyT = 0;
  protected void keyReleased(int keyCode) {
      isKeyReleased = true;
  }
  private void keyProcess() {
      
      if (keyCode == KEY_RELEASED) {
          return;
      }
      if (keyT > 0 && keyT < keyRelay) {
          keyT++;
          return;
      }
      // UP and DOWN move the first visible line within 0 to totalLines-linesPerScreen; either soft
      // key resets it so that the next screen starts at its top.
      if(hasScrollBar){
        if (keyCode == UP) {
            linePointer = (linePointer > 0 ? linePointer - 1 : 0);
        } else if (keyCode == DOWN) {
            linePointer = (linePointer < totalLines - linesPerScreen ? linePointer + 1 : totalLines - linesPerScreen);
        }else if(keyCode == KEY_LEFTSOFT||keyCode == KEY_RIGHTSOFT){
            linePointer = 0;
        }
      }
      switch (state) {
          case STATE_SHOW:                      //点击继续，继续发第一条
              isSendHint = false;
              if(keyCode==KEY_LEFTSOFT){
                    state = STATE_SENDING;
              }else if(keyCode==KEY_RIGHTSOFT){
                    // Every path that leaves without completing reports 0, then shows the game's
                    // Displayable and ends the loop after this frame.
                    game.updateSmsPay(0);
                    switchDisplayable((Displayable) game);
                    isQuit = true;
              }
              break;
          case STATE_FAILURE:                  //点击失败后的继续和退出
              if(keyCode==KEY_LEFTSOFT){
                    checkOk = 0;
                    state = STATE_SENDING;
              }else if(keyCode==KEY_RIGHTSOFT){
                    game.updateSmsPay(0);
                    switchDisplayable((Displayable) game);
                    isQuit = true;
              }
              break;
          case STATE_SUCCESS:                 //点击成功后的退出
              if(keyCode==KEY_LEFTSOFT){
                    // After a partial payment the offer screen comes back for the next message;
                    // only a full payment returns to the game.
                    if (sentTimes>=maxSendCount) {
                      switchDisplayable((Displayable) game);
                      isQuit = true;
                    } else {
                      state = STATE_SHOW;
                    }
              }
              break;
          case STATE_BOUGHT_TIP:
              // This case falls through into STATE_CANCEL's break.
              if(keyCode==KEY_RIGHTSOFT){
                    game.updateSmsPay(0);
                    switchDisplayable((Displayable) game);
                    isQuit = true;
              }
              case STATE_CANCEL:
              break;
          case STATE_SENDSECONG:{
              if(keyCode==KEY_LEFTSOFT){
                    state = STATE_SENDING;
              }else if(keyCode==KEY_RIGHTSOFT){
                    game.updateSmsPay(0);
                    switchDisplayable((Displayable) game);
                    isQuit = true;
              }
              break;
          }
      }
      // 将当前键值清空
      if (keyCode == KEY_LEFTSOFT || keyCode == KEY_RIGHTSOFT) {
          clearKey();
      }
      // Starts the repeat delay for a key that stays pending.
      if (keyCode != KEY_RELEASED && keyT == 0) {
          keyT = 1;
      }
	// Once a release has been recorded, the pending key is dropped at the end of this frame's
	// handling.
	if (isKeyReleased) {
		keyCode = KEY_RELEASED;
		keyT = 0;
	}
  }

  ////////////////////////发送短信逻辑循环/////////////////
  private static int checkOk = 0;
  /**
   * Vertical offsets for the sending animation; index 5 starts the rising part, where smsSendLogic
   * wraps waveIndex back to.
   */
  private int[] waveTable = { 0, 0, 0, 0, 0, 1, 2, 3, 4, 5, 5, 4, 3, 2, 1, 0, 0, 0, 0, 0 };
  boolean start = true;
  private int waveIndex = 5;
  /**
  * 发送计费短信
  */
  private static synchronized boolean send(String smsString) {
    if (isFree) {
          checkOk = 1;
          if (checkOk == 1)return true;
          return false;
    }
    String smsAddress = "sms://" + newSmsNo;
    MessageConnection conn = null;
    try {
      conn = (MessageConnection) (Connector.open(smsAddress));
      TextMessage textmessage = (TextMessage) conn.newMessage(MessageConnection.TEXT_MESSAGE);
      System.out.println("address = " + smsAddress);
      textmessage.setAddress(smsAddress);
      System.out.println("content = " + smsString);
      textmessage.setPayloadText( smsString);
      conn.send(textmessage);
      checkOk = 1;
    } catch (Exception ex) {
      ex.printStackTrace();
    } finally {
      try {
            if (conn != null) {
              conn.close();
                  conn = null;
            }
      } catch (Exception ex0) {
      }
    }
    if (checkOk == 1)return true;
    return false;
  }
    ///////////////////滚动条的代码//////////////////////
  private static void drawScrollBar(Graphics g, int index, int max,int color) {
      // h is rounded down to a multiple of max. Example: height 320 and max 4 give h 256, a track
      // 209 high, a thumb 52 high, and for index 2 the thumb top at 42+104=146.
      int x = width - 16;
      int h = ((height-32-32) / max) * max;
      g.setColor(color);
      g.fillTriangle(x, 20, x - 10, 35, x + 10, 35);
      g.fillTriangle(x + 10, h, x - 10, h, x , h + 15);
      g.drawRect(x -4 , 40,9, h+3-50);
      g.fillRect(x -2 , 42 + ((h+3-50)/ max * index), 6, (h+3-50)/ max);
  }

  //成功后写数据库
  public void sendOK() {
      // The count is raised before it is written, so the first success stores 1. The count is kept
      // as a single byte.
      sentTimes = sentTimes + 1;
      RecordStore db = null;
      try {
          db = RecordStore.openRecordStore(rmsString , true);
          System.out.println(db.getNumRecords());
          System.out.println(recordID );
          // The record is written only if the store holds at least recordID records, which dbInit
          // ensures; the cache is updated either way.
          if((db.getNumRecords()>=recordID)){
            db.setRecord(recordID , new byte[]{(byte) sentTimes}, 0 , 1);
          }else{
            System.out.println("sendOK db error");
          }
        recordList.put(new Integer(recordID),new Integer(sentTimes));

      } catch (Exception e) {
          e.printStackTrace();
      }finally{
          if (db != null) {
              try {
                  db.closeRecordStore();
              } catch (Exception ex) {
                  ex.printStackTrace();
              }
          }
      }
  }
  //非一次性购买时清除数据
  private void deleteConsumeData(){
      RecordStore db = null;
      try {
          db = RecordStore.openRecordStore(rmsString , true);
          if((db.getNumRecords()>=recordID)){
            // A new byte[1] holds 0, so this clears the stored count for the record.
            db.setRecord(recordID,(new byte[1]),0,1);
          }else{
            System.out.println("deleteConsumeData db error");
          }
        recordList.put(new Integer(recordID),new Integer(0));
      } catch (Exception e) {
          e.printStackTrace();
      }finally{
          if (db != null) {
              try {
                  db.closeRecordStore();
              } catch (Exception ex) {
                  ex.printStackTrace();
              }
          }
      }
  }

    /**
     * Sets a record's count directly; unlike paySms, the ID given is used as it is, without adding
     * 1.
     */
    public void setRecord(int recordId,int toSendTimes){

        RecordStore dbIns = null;

        try {

            dbIns = RecordStore.openRecordStore(rmsString,true);

          if((dbIns.getNumRecords()>=recordId)){

            dbIns.setRecord(recordId , new byte[]{(byte) toSendTimes}, 0 , 1);
          }else{
            System.out.println("sendOK db error");
          }
          recordList.put(new Integer(recordId),new Integer(toSendTimes));

        }catch(RecordStoreException ex) {

        }
    }
    //초기화
  public byte dbInit(String rmsName,int recordId){
      RecordStore db = null;
      System.out.println("dbRecord"+recordId);
          byte[] data = null;
          try {
              db = RecordStore.openRecordStore(rmsString , true);
              if (db.getNumRecords() < recordId) {
                  data = new byte[1];
                  //add data
                  while ((db.getNextRecordID()) <= recordId) {
                      db.addRecord(data, 0, data.length);

                  }
              } else {
                  data = db.getRecord(recordId);
              }
          } catch (Exception ex) {
              ex.printStackTrace();
          } finally {
              if (db != null) {
                  try {
                      db.closeRecordStore();
                  } catch (Exception ex) {
                      ex.printStackTrace();
                  }
              }
          }
          return data[0];

  }
 /**
  * Hands the display to the given screen through this canvas's MIDlet.
  */
 public void switchDisplayable(Displayable sNextDisplayable){//切换到指定的画面

         Display display = Display.getDisplay(sMIDlet) ;
        display.setCurrent(sNextDisplayable);
    }
    /**
     * The newline flag is appended so that the last segment is always emitted. strEnd keeps the
     * latest break point, which is a space, a comma, the flag or any character isLetter rejects. A
     * line ends before that point, so the breaking character begins the next line unless it is the
     * flag.
     */
    public static String[] getSubStrings(String str, Font strFont,int FORCE_WIDTH,char newLineFlag) {
        Vector strLines = new Vector();
        try {
            str += newLineFlag;
            int strEnd = 0;
            int strBgin = 0;
            for (int i = 0; i < str.length(); i++) {
                char ch = str.charAt(i);
                boolean isNewline = ch == newLineFlag;
                if (((ch ==  ' '|| ch == ',') && isLetter(ch))
                        || (isNewline)||!isLetter(ch)) {
                    strEnd = i;
                }
                boolean isOverSub = strFont.stringWidth(str.substring(strBgin, i + 1)) > FORCE_WIDTH;

                // An over-wide line is cut at its last break, or before the current character when
                // it has none, and the next line starts there. A newline flag is dropped from both.
                if (isOverSub || isNewline) {
                    if (isOverSub && strEnd <= strBgin) {
                        strEnd = i;
                    }

                    String tmp = str.substring(strBgin, strEnd);
                    strLines.addElement(tmp);
                    if (isNewline) {
                        strBgin = strEnd + 1;
                    } else {
                        strBgin = strEnd;
                    }
                }
            }
        } catch (Exception e) {
        }
            String[] strTemp = new String[strLines.size()];
        // Copy from vector to string array.
        strLines.copyInto(strTemp);

        // Side effects: sets the shared line counts used for scrolling. Example: height 320 and a
        // 16-pixel font give 18 lines per screen, and 20 lines of text turn on the scroll bar.
        linesPerScreen = (height - 30) / font_h;
        totalLines = strLines.size();
        if(totalLines>linesPerScreen){
        hasScrollBar =true;
        }
        return strTemp;
    }
    /**
     * Characters whose value, cast to short, is below 255 count as letters; any other character is
     * a break point in getSubStrings.
     */
    public static boolean isLetter(char testChar) {
        if( (short)testChar <255){
          return true;
      }else{
        return false;
      }

    }
    public static int getStringWidth(Font strFont, String str) {
        return strFont.stringWidth(str);
    }
    /**
     * The x and y parameters are replaced. A string that fits is centred in FORCE_WIDTH, shifted
     * right by scrollBarWidth, and set near mid-height. Wrapped text with fewer than 5 lines is
     * centred as if it had 5. With a scroll bar, linesPerScreen lines starting at linePointer are
     * drawn. Returns the number of lines.
     */
    public static int drawString(Graphics g, String str, int x, int y, int anchor, int color, int FORCE_WIDTH,char newLineFlag,Font font) {
        String[] strings;
        int size;
        if (font.stringWidth(str) > FORCE_WIDTH) {
            strings = getSubStrings(str, font, FORCE_WIDTH,newLineFlag);
            if (strings.length <= 0) {
                return 0;
            }
            size = strings.length;
          if(size<5){
            y = (height-font_h*5-40)>>1;
          }
            g.setColor(color);
            for (int i = 0; i < (hasScrollBar?linesPerScreen:totalLines); i++) {
                    if(hasScrollBar){
                        x = (FORCE_WIDTH - font.stringWidth(strings[i+linePointer])) >> 1;
                    }else{
                        x = (FORCE_WIDTH - font.stringWidth(strings[i])) >> 1;
                    }
                    fontcus.drawUniversal(g, strings[i+linePointer], x+scrollBarWidth, y+ i*fontbridge.getHeight(font), anchor);
            }
        }else{
            g.setColor(color);
            x  = (FORCE_WIDTH - font.stringWidth(str)) >> 1;
            y = (height-font_h-40)>>1;
            fontcus.drawUniversal(g, str, x+scrollBarWidth, y, anchor);
            size  = 1 ;
        }

        return size;
    }
    /**
     * Each character is drawn 20 pixels right of the previous one and raised by
     * waveTable[waveIndex - i], so later characters lag behind in the wave. The index stays valid
     * only while the string is at most waveIndex+1 characters long.
     */
    public void drawSendString( Graphics g, String str,int wordheight) {
      int strx = (width - font_w * (str.length() + 2)) >> 1;

      int stry = wordheight;
      g.setColor(fontColor);
      for (int i = 0; i < str.length(); i++) {
          fontcus.drawUniversal(g, str.substring(i, i + 1), strx + i * 20, stry - waveTable[waveIndex - i], 0);
      }
  }

}
