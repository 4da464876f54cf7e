/*
 * Runs the main menu as one shared instance. update prepares it: it builds the entry list once,
 * loads the title, menu and bn images, the help texts and the "2012_lv" slot, then returns to the
 * entry list. reset reads keys and moves between modes, draw paints the title, a strip for the
 * highlighted entry and the panel of the current mode, and isDone drops the images again. Entry
 * values in menuItems double as mode numbers, so choosing an entry switches to that mode through
 * enterMode, which also clears subMode and selection.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public final class MenuScreen implements GameObject {
   private static MenuScreen instance = null;
   /**
    * Allocated and filled by update and released by isDone.
    */
   private int[] shadeBuffer;
   public static String[] aboutLines;
   /**
    * Mode 0 is the entry list. Any other value is an entry value taken from menuItems, and it
    * picks both the panel that draw adds and the branch that reset runs.
    */
   private byte mode;
   /**
    * Used only in mode 1, where 0 picks a slot, 1 offers load or delete for pendingSlot, and 2
    * confirms the delete.
    */
   private byte subMode;
   /**
    * Cursor within a panel, or scroll offset in modes 3 and 4; enterMode sets it back to 0.
    */
   private int selection;
   /**
    * Position in menuItems. It wraps at both ends, and enterMode leaves it alone, so the cursor
    * stays on the last chosen entry.
    */
   private byte menuIndex;
   private int frameCounter;
   private boolean active = false;
   /**
    * Static and built only while null, so the list is fixed on the first update and kept for later
    * calls.
    */
   private static byte[] menuItems;
   /**
    * Each row is a run of short codes handed to fontbridge.drawShort; draw uses row 5 in mode 5.
    */
   public static short[][] textTable;
   private static boolean ready;

   static {
      textTable = new short[][]{new short[0], {114, 115, 25, 26}, {64, 65}, {101, 102}, {169, 170}, {103, 67}, {138, 139, 137, 109}, {140, 12, 108, 109}, {134, 134, 25, 26, 27, 141}, {128, 129, 142, 143}, {144, 145, 146, 147}, {148, 149, 25, 26, 27, 141}, {150, 151, 144, 145}, {134, 134, 137, 109}, {150, 151, 144, 145}};
      aboutLines = new String[]{"<Tên game>", "2012", "-Truyền Thuyết Tận Thế", "Phiên bản: 1.00", "", "<Trò chơi", "Nhà phát triển>", "Example Studio", "Sample Interactive", "Demo Co.", "<Điện thoại hỗ trợ khách hàng>", "000-5550", "0100-000", "<Email hỗ trợ>", "support@studio", ".example"};
      ready = false;
      textTable = new short[][]{new short[0],
            {-32702, -24913, -32652, -32736, -32495, -24921, -32651, -32736, -32652, -32654, -32526, -32736, -32669,
            -32664, -32351, -32663}, {-32701, -32544, -32663, -32736, -32495, -24905, -32652},
            {-32684, -32654, -24861, -32736, -32665, -32663, -32518, -32656},
            {-32697, -32663, -24869, -32663, -32736, -32652, -32664, -32663, -24889, -32651},
            {-32684, -32664, -32657, -32543, -32652},
            {-32701, -24871, -32658, -32665, -32736, -32495, -24877, -32658, -32665, -32736, -32658, -32665, -32336,
            -24867, -32663, -32736, -32669, -32664, -32351, -32663},
            {-32693, -32664, -32651, -32736, -32658, -32664, -32544, -32736, -32656, -32664, -32543, -32652, -32736,
            -32664, -32544, -32658, -32664},
            {-32684, -32654, -32651, -32658, -32665, -32736, -32652, -32542, -32659, -32736, -32652, -32654, -32526,
            -32736, -32669, -32664, -32351, -32663, -32736, -32687, -32687},
            {-32702, -24925, -32658, -32665, -32736, -32648, -24897, -32656, -32736, -32664, -24927, -32658, -32665,
            -32736, -32495, -32663, -24893, -32659},
            {-32496, -24895, -32736, -32648, -32651, -24923, -32652, -32736, -32658, -24875, -32663, -32736, -32670,
            -24915, -32652},
            {-32684, -32654, -32651, -32658, -32665, -32736, -32652, -32542, -32659, -32736, -32652, -32654, -32526,
            -32736, -32669, -32664, -32351, -32663, -32736, -32685, -32657, -32664, -32651},
            {-32684, -32664, -32534, -32659, -32736, -32658, -24871, -32663, -32736, -32668, -32651, -32658, -32665,
            -32736, -32664, -24923, -32656, -32736, -32668, -24917, -32658},
            {-32701, -24871, -32658, -32665, -32736, -32495, -24877, -32658, -32665, -32736, -32687, -32687},
            {-32684, -32664, -32534, -32659, -32736, -32658, -24871, -32663, -32736, -32668, -32651, -32658, -32665,
            -32736, -32664, -24923, -32656, -32736, -32668, -24917, -32658}};
   }

   private MenuScreen() {
   }

   /**
    * Creates the instance lazily on first call and hands back the same object afterwards.
    */
   public static MenuScreen getInstance() {
      if (instance == null) {
         instance = new MenuScreen();
      }

      return instance;
   }

   /**
    * Releases the shared ResourceManager images and the shade buffer; update reloads the images
    * because it tests each one for null.
    */
   public final void isDone() {
      ResourceManager.titleImage = null;
      ResourceManager.menuImage = null;
      ResourceManager.bnImage = null;
      this.shadeBuffer = null;
   }

   /**
    * Despite its name, this prepares the screen for display and must run before draw, because draw
    * indexes menuItems and draws menuImage.
    */
   public final void update() {
      byte[] items;
      // entries 6 and 7 are only offered when the channel id or game code is set
      if (menuItems == null) {
         // With an empty channel id and a set game code, for example, the list becomes 1, 7, 2, 3,
         // 4, 5.
         if (GameState.channelId.equals("")) {
            if (GameState.gameCode.equals("")) {
               items = new byte[5];
               items[0] = 1;
               items[1] = 2;
               items[2] = 3;
               items[3] = 4;
               items[4] = 5;
               menuItems = items;
            } else {
               items = new byte[6];
               items[0] = 1;
               items[1] = 7;
               items[2] = 2;
               items[3] = 3;
               items[4] = 4;
               items[5] = 5;
               menuItems = items;
            }
         } else if (GameState.gameCode.equals("")) {
            items = new byte[6];
            items[0] = 1;
            items[1] = 6;
            items[2] = 2;
            items[3] = 3;
            items[4] = 4;
            items[5] = 5;
            menuItems = items;
         } else {
            items = new byte[7];
            items[0] = 1;
            items[1] = 6;
            items[2] = 7;
            items[3] = 2;
            items[4] = 3;
            items[5] = 4;
            items[6] = 5;
            menuItems = items;
         }
      }

      // Each image loads only when missing, so images kept from an earlier visit are reused and
      // images cleared by isDone are read again.
      if (ResourceManager.titleImage == null) {
         ResourceManager.titleImage = DataReader.loadImage("/l/cv");
      }

      if (ResourceManager.menuImage == null) {
         ResourceManager.menuImage = DataReader.loadImage("/l/menu");
      }

      if (ResourceManager.bnImage == null) {
         ResourceManager.bnImage = DataReader.loadImage("/l/bn");
      }

      // A new buffer is allocated on every call and filled with one fixed value.
      this.shadeBuffer = new int[2400];

      for(int index = 0; index < this.shadeBuffer.length; ++index) {
         this.shadeBuffer[index] = -1728053197;
      }

      GameConfig.needsRedraw = true;
      // Help texts and the "2012_lv" slot are loaded before entering mode 0, so the slot picker in
      // mode 1 sees current saveSlots data.
      GameLoader.getInstance().loadHelpTexts();
      GameLoader.getInstance().loadSlot("2012_lv");
      this.enterMode((byte)0);
   }

   public final void draw(Graphics graphics) {
      Draw.drawBackground(graphics, 0, 0, 0, 320, 240);
      if (ResourceManager.titleImage != null) {
         Draw.drawImage(graphics, ResourceManager.titleImage, 0, 160, 120, 3);
      }

      // Cycles 0 to 9, one step per draw call.
      ++this.frameCounter;
      if (this.frameCounter >= 10) {
         this.frameCounter = 0;
      }

      // The clip leaves a band 19 pixels high, so only one strip of the menu image shows. Entry
      // value 3 places the image top at 234 - 57 = 177, and the band from 215 to 234 then shows
      // image rows 38 to 56, the third strip.
      graphics.setClip(0, 215, 320, 19);
      graphics.drawImage(ResourceManager.menuImage, 160, 234 - menuItems[this.menuIndex] * 19, 17);
      graphics.setClip(0, 0, 320, 240);
      // Mode 0 and modes 6 to 11 add nothing beyond the title and the entry strip.
      switch(this.mode) {
      case 1:
         GameConfig.getInstance().paintMenu(graphics, this.subMode, this.selection);
         break;
      case 2:
         GameConfig.getInstance().drawLevelMeter(graphics);
         break;
      case 3:
         GameConfig.getInstance().drawMessageList(graphics, this.selection);
         break;
      case 4:
         GameConfig.getInstance().drawMessageListFromData(graphics, this.selection);
         break;
      case 5:
         // Mode 5 shows a window with text row 5 and sprite frames 1 and 0 at (215, 210) and (105,
         // 210).
         GameConfig.getInstance().drawWindow(graphics, 90, 45, 148, 168, true);
         fontbridge.drawShort(graphics, MenuScreen.textTable[5], 0, 170, 120, 2);
         GameConfig.getInstance();
         GameConfig.sprites.drawFrameAt(graphics, 1, 215, 210);
         GameConfig.getInstance();
         GameConfig.sprites.drawFrameAt(graphics, 0, 105, 210);
      }

   }

   /**
    * Despite its name, this is the key handler. Any held key requests a redraw, then the current
    * mode acts on at most one key and returns.
    */
   public final void reset() {
      if (GameScreen.keyState != 0) {
         GameConfig.needsRedraw = true;
      }

      switch(this.mode) {
      case 0:
         // Keys 8 or 2 move back through the list and keys 4 or 1 move forward. With 5 entries,
         // moving back from index 0 lands on 4.
         if (GameScreen.consumeKey(8) || GameScreen.consumeKey(2)) {
            this.menuIndex = (byte)(this.menuIndex - 1);
            this.menuIndex = (byte)(this.menuIndex < 0 ? menuItems.length - 1 : this.menuIndex);
            return;
         }

         if (GameScreen.consumeKey(4) || GameScreen.consumeKey(1)) {
            this.menuIndex = (byte)(this.menuIndex + 1);
            this.menuIndex = (byte)(this.menuIndex >= menuItems.length ? 0 : this.menuIndex);
            return;
         }

         if (GameScreen.consumeKey(16) || GameScreen.consumeKey(4096)) {
            // The entry value becomes the mode: for example, entry 3 switches to the help list in
            // mode 3.
            this.enterMode(menuItems[this.menuIndex]);
            return;
         }
         break;
      case 1:
         // Slot picker: subMode 0 chooses one of two slots, subMode 1 chooses between loading and
         // deleting it, and subMode 2 confirms the delete.
         subMenu:
         switch(this.subMode) {
         case 0:
            if (GameScreen.consumeKey(8)) {
               this.selection = 0;
               return;
            }

            if (GameScreen.consumeKey(4)) {
               this.selection = 1;
               return;
            }

            // 4112 is 4096 plus 16, the two confirm codes used in mode 0. The -1 test comes first,
            // so saveSlots is not indexed with -1.
            if (GameScreen.consumeKey(4112)) {
               GameLoader.pendingSlot = (byte)this.selection;
               if (this.selection == -1 || GameLoader.saveSlots[GameLoader.pendingSlot][0] != 0) {
                  this.selection = 0;
                  this.subMode = 1;
                  return;
               }

               // A slot whose first byte is 0 starts a new game: config is loaded, Game is cleared
               // and GameState3 takes over in mode 0.
               GameLoader.getInstance().loadConfig();
               Game.clear();
               GameScreen.getInstance().setScreen(GameState3.getInstance());
               GameState3.getInstance().setMode(0);
               return;
            }

            if (GameScreen.consumeKey(8192)) {
               this.enterMode((byte)0);
               return;
            }
            break;
         case 1:
            if (GameScreen.consumeKey(8)) {
               this.selection = 0;
               return;
            }

            if (GameScreen.consumeKey(4)) {
               this.selection = 1;
               return;
            }

            if (GameScreen.consumeKey(8192)) {
               this.subMode = 0;
               // Going back puts the cursor on the slot that was chosen.
               this.selection = GameLoader.pendingSlot;
               return;
            }

            if (GameScreen.consumeKey(4112)) {
               // Selection 0 loads the slot and starts the game, and selection 1 moves to the
               // delete confirmation.
               switch(this.selection) {
               case 0:
                  // Only pending slots 0 and 1 have a file name; any other value loads nothing but
                  // still switches to GameState3.
                  switch(GameLoader.pendingSlot) {
                  case 0:
                     GameLoader.getInstance().loadSlot("2012_1");
                     break;
                  case 1:
                     GameLoader.getInstance().loadSlot("2012_2");
                  }

                  GameScreen.getInstance().setScreen(GameState3.getInstance());
                  GameState3.getInstance().setMode(0);
                  return;
               case 1:
                  this.subMode = 2;
                  this.selection = 0;
                  return;
               default:
                  return;
               }
            }
            break;
         case 2:
            if (GameScreen.consumeKey(8)) {
               this.selection = 0;
               return;
            }

            if (GameScreen.consumeKey(4)) {
               this.selection = 1;
               return;
            }

            if (GameScreen.consumeKey(8192)) {
               this.selection = 0;
               this.subMode = 1;
               return;
            }

            if (GameScreen.consumeKey(4112)) {
               switch(this.selection) {
               case 0:
                  // The first byte of the slot is set to 0, which subMode 0 reads as empty, and
                  // the data is written under "2012_lv", the name update loads.
                  GameLoader.saveSlots[GameLoader.pendingSlot][0] = 0;
                  GameLoader.getInstance().saveSlot("2012_lv");
                  this.selection = GameLoader.pendingSlot;
                  this.subMode = 0;
                  return;
               case 1:
                  this.subMode = 1;
                  this.selection = 1;
                  break subMenu;
               default:
                  break subMenu;
               }
            }
         }

         // Every path through mode 1 ends here, including the labelled breaks.
         return;
      case 2:
         // 12304 is 8192 plus 4096 plus 16. The music level handler still runs on the tick this
         // screen is left.
         if (GameScreen.consumeKey(12304)) {
            this.enterMode((byte)0);
         }

         // Control of the music level is handed to GameConfig on every call in this mode.
         GameConfig.getInstance();
         GameConfig.handleMusicLevel();
         return;
      case 3:
         if (GameScreen.consumeKey(4)) {
            ++this.selection;
            // The offset stops at helpTexts.length - 5, or at 0 for shorter lists: 12 help texts
            // allow 0 to 7, and 3 help texts allow only 0.
            this.selection = this.selection > GameConfig.getInstance().helpTexts.length - 5 ? (GameConfig.getInstance().helpTexts.length - 5 > 0 ? (int)((byte)(GameConfig.getInstance().helpTexts.length - 5)) : 0) : this.selection;
            return;
         }

         if (GameScreen.consumeKey(8)) {
            --this.selection;
            this.selection = this.selection < 0 ? 0 : this.selection;
            return;
         }

         if (GameScreen.consumeKey(8192)) {
            this.enterMode((byte)0);
            return;
         }
         break;
      case 4:
         if (GameScreen.consumeKey(4)) {
            ++this.selection;
            // aboutLines holds 16 lines, so the offset runs from 0 to 11.
            this.selection = this.selection > aboutLines.length - 5 ? (aboutLines.length - 5 > 0 ? (int)((byte)(aboutLines.length - 5)) : 0) : this.selection;
            return;
         }

         if (GameScreen.consumeKey(8)) {
            --this.selection;
            this.selection = this.selection < 0 ? 0 : this.selection;
            return;
         }

         if (GameScreen.consumeKey(8192)) {
            this.enterMode((byte)0);
            return;
         }
         break;
      case 5:
         // Confirming in mode 5 calls GameScreen.stop, and back returns to the entry list.
         if (GameScreen.consumeKey(4096) || GameScreen.consumeKey(16)) {
            GameScreen.getInstance().stop();
            return;
         }

         if (GameScreen.consumeKey(8192)) {
            this.enterMode((byte)0);
            return;
         }
         break;
      case 6:
         // Mode 6 lasts a single call: the menu is back in mode 0 before the channel id is handed
         // to openPlatformUrl.
         this.enterMode((byte)0);
         if (GameState.channelId != null && !GameState.channelId.equals("")) {
            GameScreen.getInstance().openPlatformUrl(GameState.channelId);
            return;
         }
         break;
      case 7:
      case 8:
      case 11:
         // Modes 7, 8 and 11 do the same with the game code; modes 9 and 10 take no input and stay
         // as they are.
         this.enterMode((byte)0);
         if (GameState.gameCode != null && !GameState.gameCode.equals("")) {
            GameScreen.getInstance().openPlatformUrl(GameState.gameCode);
            return;
         }
      case 9:
      case 10:
      default:
         return;
      }

   }

   /**
    * Each panel starts with subMode and selection at 0, and the redraw flag makes the change
    * appear.
    */
   private void enterMode(int newMode) {
      GameConfig.needsRedraw = true;
      this.mode = (byte)newMode;
      this.subMode = 0;
      this.selection = 0;
   }
}
