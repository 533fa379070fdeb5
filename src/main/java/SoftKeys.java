/*
 * Turns key presses and pointer taps into action bit masks and draws up to two soft key images
 * from a three-slot strip. Key events arrive through onKey. For a labelled soft key, onKey queues
 * the + or - flag through the command priorities set up in initialize. Any other key gets held and
 * pending bits. Each update call moves pendingKeys into pressedKeys, so a press is seen by
 * wasPressed for one cycle, while heldKeys stays set until release. initialize must run before
 * update, setLabels or paint, since they read keyStrip.
 */
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Graphics;

public final class SoftKeys {
   /**
    * repeatTimer accumulates the elapsed values passed to update; repeatMark is the pressedKeys
    * set that shouldRepeat last recorded.
    */
   private static int repeatTimer, repeatMark;
   public static int leftKeyCode, rightKeyCode, backKeyCode;
   public static int heldKeys, pendingKeys, pressedKeys; // 0x1400000 = +, 0x0A00000 = -
   private static boolean mirrored;
   private static Command plusCommand, minusCommand;
   public static boolean releaseAllKeys = false, leftActive, rightActive;
   private static char[] leftLabel, rightLabel;
   public static char[] backLabel, okLabel, helpLabel;
   /**
    * leftSlot and rightSlot index a third of keyStrip, or are -1 when that side has no key; the
    * two priorities let applyCommandPriority tell the + and - commands apart.
    */
   private static int leftSlot, rightSlot, plusPriority, minusPriority;
   private static Sprite keyStrip;
   private static final char[] blankLabel = new char[] {' '};
   public static int barHeight = 0, leftKeyOffset = 0, rightKeyOffset = 0;

   public static void initialize(boolean mirror) {
      mirrored = mirror;
      if (mirror) {
         plusPriority = 2;
         minusPriority = 1;
      } else {
         plusPriority = 1;
         minusPriority = 2;
      }
      keyStrip = new Sprite(Resources.loadImage(33555172));
      okLabel = "OK".toCharArray();
      // Each command is built with its own priority, which applyCommandPriority later matches to
      // choose the flag to queue.
      plusCommand = new Command("+", 1, plusPriority);
      minusCommand = new Command("-", 1, minusPriority);
   }

   public static void update(int elapsed) {
      // Latching here means a key or tap reaches wasPressed only during the update after it
      // arrived, and pendingKeys starts empty for the next events.
      pressedKeys = pendingKeys;
      pendingKeys = 0;
      leftActive = false;
      rightActive = false;
      if (PointerState.justPressed) {
         int keyFlags = 0, left = 0, top = 0;
         int slotWidth = keyStrip.getWidth() / 3;
         // When mirrored, the left screen corner triggers the key configured for the right side
         // and the other way round, so the availability checks are swapped too.
         boolean leftOk = leftSlot != -1, rightOk = rightSlot != -1;
         if (mirrored) {
            boolean flag = leftOk;
            leftOk = rightOk;
            rightOk = flag;
         }
         // A tap counts only inside a square of side slotWidth at a bottom corner; e.g. a 90-pixel
         // strip gives 30, so on a 320-high buffer x <= 30 and y >= 290 hits the left key.
         if (leftOk && PointerState.cursorX <= slotWidth && PointerState.cursorY >= GameEngine.bufferHeight - slotWidth) {
            // 20971520 is 0x1400000, the + flag, and 10485760 is 0x0A00000, the - flag; if both
            // corner checks pass, the right side wins because it is tested second.
            keyFlags = mirrored ? 10485760 : 20971520;
            leftActive = true;
         }
         if (rightOk && PointerState.cursorX >= GameEngine.screenWidth - slotWidth && PointerState.cursorY >= GameEngine.bufferHeight - slotWidth) {
            keyFlags = mirrored ? 20971520 : 10485760;
            rightActive = true;
         }
         if (keyFlags != 0)
            addPending(keyFlags);
      }
      repeatTimer += elapsed;
   }

   public static void onKey(int key, boolean press) {
      // While the screen is rotated every key event is dropped, releases included.
      if (GameEngine.rotateScreen)
         return;
      int action = keyToAction(key); // maps the key code to an action bit mask
      if (press) { // pressed
         boolean handled = false;
         boolean reversed = false;
         if (mirrored)
            reversed = true;
         if (key == leftKeyCode || key == -leftKeyCode) { // the left soft key, either sign
            handled = true;
         } else if (key == rightKeyCode || key == backKeyCode || key == -rightKeyCode) { // the right or back soft key
            // The right or back key flips the choice, so with mirroring on it selects the +
            // command, as the left key does when mirroring is off.
            reversed = !reversed;
            handled = true;
         }
         if (handled) {
            Command command = plusCommand;
            char[] label = leftLabel;
            if (reversed) {
               command = minusCommand;
               label = rightLabel;
            }
            // A soft key whose side shows the blank label does nothing, and it is not treated as
            // an ordinary key either.
            if (label != blankLabel)
               applyCommandPriority(command);
         } else {
            // Ordinary keys set their held bits and queue them for the next update.
            holdKey(action);
            addPending(action);
         }
      } else // released
         releaseKey(action);
   }

   /**
    * Digits 2, 4, 5, 6 and 8 also carry the bits of up, left, fire, right and down, so either
    * input passes a direction check; e.g. '4' gives 0x010040, which contains LEFT's 0x0040.
    */
   private static int keyToAction(int key) {
      int result = 0;
      if ('0' == key) {
         result = 0x100000;
      } else if ('1' == key) {
         result = 0x080000;
      } else if ('2' == key) {
         result = 0x040100;
      } else if ('3' == key) {
         result = 0x020000;
      } else if ('4' == key) {
         result = 0x010040;
      } else if ('5' == key) {
         result = 0x1008010;
      } else if ('6' == key) {
         result = 0x004020;
      } else if ('7' == key) {
         result = 0x002000;
      } else if ('8' == key) {
         result = 0x001080;
      } else if ('9' == key) {
         result = 0x000800;
      } else if ('#' == key) {
         result = 0x000400;
      } else if ('*' == key) {
         result = 0x000200;
      } else {
         int gameAction = 0;
         // If getGameAction throws, gameAction stays 0, which matches no case and yields the
         // 0x2000000 catch-all bit.
         try {
            gameAction = GameEngine.canvas.getGameAction(key);
         } catch (Exception exception) {}
         switch (gameAction) {
            case Canvas.UP:
               result = 0x0100;
               break;
            case Canvas.LEFT:
               result = 0x0040;
               break;
            case Canvas.RIGHT:
               result = 0x0020;
               break;
            case Canvas.DOWN:
               result = 0x0080;
               break;
            case Canvas.FIRE:
               result = 0x1000010;
               break;
            case Canvas.GAME_A:
               result = 0x0008;
               break;
            case Canvas.GAME_B:
               result = 0x0004;
               break;
            case Canvas.GAME_C:
               result = 0x0002;
               break;
            case Canvas.GAME_D:
               result = 0x0001;
               break;
            default:
               result = 0x2000000;
               break;
         }
      }
      return result;
   }
   
   public static boolean isHeld(int key) {
      if ((heldKeys & key) != 0)
         return true;
      return false;
   }

   public static boolean wasPressed(int key) {
      if ((pressedKeys & key) != 0)
         return true;
      return false;
   }

   public static void addPending(int key) {
      pendingKeys |= key;
   }

   public static void holdKey(int key) {
      if (key != 0x400000 && key != 0x200000) // these two flags are never held
         heldKeys |= key;
   }

   public static void releaseKey(int key) {
      // With releaseAllKeys set, releasing any key clears every held bit.
      if (!releaseAllKeys)
         heldKeys &= ~key;
      else
         heldKeys = 0;
   }
   
   public static void applyCommandPriority(Command command) {
      if (command != null) {
         int priority;
         // A null command, or one whose priority matches neither value, queues nothing.
         if ((priority = command.getPriority()) == plusPriority)
            addPending(0x1400000);
         else if (priority == minusPriority)
            addPending(0x0A00000);
      }
   }
   
   public static void setLabels(int flags) {
      // Bits 1 and 4 choose the left label. Setting both (5) or neither leaves the side blank with
      // slot -1. Bits 2 and 8 likewise put the help label in slot 1 or 2.
      switch (flags & 5) {
         case 1:
            leftLabel = okLabel;
            leftSlot = 0;
            break;
         case 4:
            leftLabel = backLabel;
            leftSlot = 0;
            break;
         default:
            leftLabel = blankLabel;
            leftSlot = -1;
            break;
      }
      switch (flags & 0xA) {
         case 2:
            rightLabel = helpLabel;
            rightSlot = 1;
            break;
         case 8:
            rightLabel = helpLabel;
            rightSlot = 2;
            break;
         default:
            rightLabel = blankLabel;
            rightSlot = -1;
            break;
      }
      // barHeight becomes nonzero here, which is what lets paint draw anything.
      barHeight = keyStrip.getHeight();
   }
   
   public static void paint(Graphics graphics) {
      if (barHeight > 0) {
         ClipStack.resetClip(graphics);
         // The strip is split into three equal slots; e.g. width 90 and rightSlot 2 draw from x
         // 60, placed at the screen's right edge minus rightKeyOffset.
         int slotWidth = keyStrip.getWidth() / 3, leftIndex;
         if ((leftIndex = mirrored ? rightSlot : leftSlot) != -1)
            keyStrip.draw(graphics, leftIndex * slotWidth, slotWidth, barHeight, leftKeyOffset, GameEngine.bufferHeight - barHeight);
         int rightIndex;
         if ((rightIndex = mirrored ? leftSlot : rightSlot) != -1)
            keyStrip.draw(graphics, rightIndex * slotWidth, slotWidth, barHeight, GameEngine.screenWidth - slotWidth - rightKeyOffset, GameEngine.bufferHeight - barHeight);
      }
   }
   
   /**
    * Returns true only when the key is in this cycle's pressed set, that set equals the one
    * recorded earlier, and at most 300 elapsed units have passed. A new set records itself and
    * returns false. Going past 300 resets the timer and also returns false.
    */
   public static boolean shouldRepeat(int key) {
      if (wasPressed(key)) {
         if (repeatMark == pressedKeys) {
            if (repeatTimer > 300) {
               repeatTimer = 0;
               return false;
            }
            return true;
         }
         repeatTimer = 0;
         repeatMark = pressedKeys;
      }
      return false;
   }
}
