package com.dalrevan.SangoBig2_Lite;
import android.opengl.GLSurfaceView;

import app.game.BitmapHolder;
import app.game.GlCanvas;
import app.game.TouchInput;
import java.util.Random;

public final class GameRenderer implements GLSurfaceView.Renderer {
   static TouchInput input = new TouchInput();
   static GlCanvas canvas = new GlCanvas();
   static SpriteCache imageBank = new SpriteCache();
   static GameHelpers animator = new GameHelpers();
   public int mode = 1;
   int combo2 = 0;
   boolean dirty = false;
   static final int[] groupIndex;
   static final int[] bidWeights;
   static StatusPanel[] actors = new StatusPanel[4];
   int cardCounter = 0;
   int cursorX = 0;
   int cursorY = 0;
   int coins = 0;
   int dragX = 0;
   int choice = 0;
   int offsetX = 0;
   int cursorX2 = 0;
   byte currentPlayer;
   int animFrame5 = 0;
   int[] counts = new int[5];
   int errorCode = 0;
   int alpha = 0;
   int bidCount2 = 0;
   int spriteCount = 0;
   SpriteCell[] sprites = new SpriteCell[64];
   static HandEvaluator handSolver = new HandEvaluator();
   static ShuffleIterator[][] cellGrid = new ShuffleIterator[3][3];
   static ShuffleIterator cellTop = new ShuffleIterator();
   int[] actionSlots;
   static int[] cardKind;
   static int[] cardColor;
   static int[] handOrder;
   int[] animFrames;
   int[][] buttonBounds;
   int autoTimer;
   Random rng;
   TextPanel battleState;
   boolean initialized;
   public static boolean aiEnabled = true;
   public static final byte[][] frameOffsetsA;
   public static final byte[][] frameOffsetsB;
   public static final byte[][] frameOffsetsC;
   public static final byte[][] bottomMoves;
   public static final byte[][] frameOffsetsE;
   public static final byte[][] cornerDeltas;
   public static final byte[] dataBytes;
   public static final short[] frameOffsetsH;
   public static final byte[] byteScales;
   int penaltyPoints;
   byte animState;
   byte[] animFlags;
   byte[] animSpeed;
   short[] animX2;
   short[] animY2;
   int animFrame3;
   int bonusCount2;
   static int phase;
   static int phase2;
   static int delayFrames;
   static int mode2;
   private AdManager overlay;
   public static boolean paused2;
   int activeSeat;
   SangoBig2 activity;

   final int selectCards(int count, int start, int type, int[] cards, int[] out) {
      int[] sortKeys = new int[52];
      int[] sortIndex = new int[52];
      int[][] combos = new int[9][300];
      int[] comboCounts = new int[9];
      int[] rankCounts = new int[13];
      int[] runStarts = new int[30];
      int[] runLengths = new int[30];
      if (count == 0) {
         return 0;
      }
      int limit = bidWeights[type];
      if (count > limit) {
         count = limit;
      }

      // when false, the last card of the request is never taken
      boolean allowLast;
      if (randomBelow(100) < 100) {
         allowLast = true;
      } else {
         allowLast = false;
      }

      for (int i = 0; i < 52; i++) {
         sortKeys[i] = cardColor[cards[i]];
         sortIndex[i] = i;
         rankCounts[cardColor[cards[i]]]++;
      }

      GameHelpers.quickSort(0, 51, sortKeys, sortIndex);

      for (int i = 0; i < 8 && sortKeys[i] <= 0; i++) {
      }

      // 99 marks a card that is already gone
      int remaining = 0;
      for (int i = 0; i < 52; i++) {
         int card = cards[i];
         if (card != 99) {
            sortKeys[remaining] = card;
            sortIndex[remaining] = i;
            remaining++;
         }
      }

      GameHelpers.quickSort(0, remaining - 1, sortKeys, sortIndex);
      int taken = 0;
      if (type < 8) {
         handSolver.evaluate(sortKeys, 53, remaining, combos, comboCounts, combos[0].length, rankCounts);
      }

      int outPos = start + 0;
      switch (type) {
         case 3: {
            int runCount = 0;
            for (int rank = 0; rank < 10; rank++) {
               if (rankCounts[rank] > 0) {
                  int next;
                  int first = next = rank + 1;
                  int length = 1;
                  for (; next < first + 4; next++) {
                     if (rankCounts[cardColor[next]] == 0 || next == rank + 4) {
                        runStarts[runCount] = rank;
                        runLengths[runCount] = length;
                        runCount++;
                        break;
                     }
                     length++;
                  }
               }
            }

            for (int i = 0; i < runCount; i++) {
               sortKeys[i] = runLengths[i];
               sortIndex[i] = i;
            }

            int last = runCount - 1;
            GameHelpers.quickSort(0, last, sortKeys, sortIndex);

            int firstLongest;
            for (firstLongest = 0; firstLongest < runCount && runLengths[sortIndex[firstLongest]] != runLengths[sortIndex[last]]; firstLongest++) {
            }

            int runRank = runStarts[sortIndex[randomBelow(runCount - firstLongest) + firstLongest]];

            for (int n = 0; n < count && (n != count - 1 || allowLast); n++) {
               int card = takeMatchingCard(cardColor[runRank], -1, cards);
               if (card >= 0) {
                  out[outPos] = card;
                  taken++;
                  outPos += 4;
                  runRank++;
               }
            }

            return taken;
         }
         case 4:
         case 5:
         case 6:
         case 7: {
            int comboCount = comboCounts[groupIndex[type]];
            if (comboCount == 0) {
               break;
            }
            int pick = randomBelow(comboCount);
            int picked = 0;

            for (; taken < count && (taken != count - 1 || allowLast); taken++) {
               int size = bidWeights[type];
               if (type == 6) {
                  size = 4;
               }

               int[] group = combos[groupIndex[type]];
               int slot = size * pick + taken;
               out[outPos] = cards[sortIndex[group[slot]]];
               cards[sortIndex[combos[groupIndex[type]][slot]]] = 99;
               outPos += 4;
               picked++;
            }

            return picked;
         }
         case 9: {
            if (rankCounts[0] == 0) {
               break;
            }

            int found = 0;

            for (int n = 0; n < count && (n != count - 1 || allowLast); n++) {
               int card = takeMatchingCard(cardColor[taken], -1, cards);
               if (card >= 0) {
                  out[outPos] = card;
                  found++;
                  outPos += 4;
                  taken++;
               }
            }

            return found;
         }
         case 10: {
            if (rankCounts[0] == 0) {
               break;
            }

            for (int i = 0; i < 52; i++) {
               int card = cards[i];
               if (card != 99) {
                  sortKeys[cardKind[card]]++;
               }

               if (i < 4) {
                  sortIndex[i] = i;
               }
            }

            GameHelpers.quickSort(0, 3, sortKeys, sortIndex);
            int next = 0;

            for (int n = 0; n < count && (n != count - 1 || allowLast); n++) {
               int card = takeMatchingCard(cardColor[next], sortIndex[3], cards);
               if (card >= 0) {
                  out[outPos] = card;
                  taken++;
                  outPos += 4;
                  next++;
               }
            }

            return taken;
         }
         default:
            break;
      }
      return 0;
   }

   final void setupLayout(int x, int y, int width, int height) {
      int[] keys = new int[9];
      keys[0] = 5;
      keys[1] = 3;
      keys[2] = 0;
      keys[3] = 11;
      keys[4] = 7;
      keys[5] = 1;
      keys[6] = 9;
      TouchInput.setKeyMap(keys);
      int[] xs = new int[10];
      int[] ys = new int[10];
      int[] widths = new int[10];
      int[] heights = new int[10];
      xs[1] = x;
      ys[1] = y;
      widths[1] = width;
      heights[1] = height;
      GlCanvas.setClipArrays(xs, ys, widths, heights);
      TouchInput.setBounds(GlCanvas.clipX, GlCanvas.clipY, GlCanvas.clipW, GlCanvas.clipH);
   }

   final void initLayout2() {
      this.initialized = true;
      phase = 10;
      mode2 = 0;
      delayFrames = 0;
      phase2 = 0;
      int[] keys = new int[9];
      keys[0] = 5;
      keys[1] = 3;
      keys[2] = 0;
      keys[3] = 11;
      keys[4] = 7;
      keys[5] = 1;
      keys[6] = 9;
      TouchInput.setKeyMap(keys);
      int[] xs = new int[10];
      int[] ys = new int[10];
      int[] widths = new int[10];
      int[] heights = new int[10];
      xs[1] = 85;
      ys[1] = 30;
      widths[1] = 100;
      heights[1] = 30;
      xs[2] = 85;
      ys[2] = 95;
      widths[2] = 100;
      heights[2] = 30;
      xs[3] = 85;
      ys[3] = 160;
      widths[3] = 100;
      heights[3] = 30;
      xs[4] = 85;
      ys[4] = 225;
      widths[4] = 100;
      heights[4] = 30;
      xs[5] = 85;
      ys[5] = 290;
      widths[5] = 100;
      heights[5] = 30;
      GlCanvas.setClipArrays(xs, ys, widths, heights);
      TouchInput.setBounds(GlCanvas.clipX, GlCanvas.clipY, GlCanvas.clipW, GlCanvas.clipH);
   }

   final void resetTimers(int style) {
      if (style == 1) {
         this.animFrames[0] = GlCanvas.designHeight;
      }

      this.animFrames[1] = -32;
      this.animFrames[2] = 1;

      for (int i = 0; i < 4; i++) {
         this.actionSlots[i] = GlCanvas.designWidth;
      }
   }

   final int isRoundOver(int style) {
      if (style == 1) {
         int top = this.animFrames[0];
         if (top - 40 > 3) {
            this.animFrames[0] = top - 40;
         } else {
            this.animFrames[0] = 3;
         }
      }

      int offset = this.animFrames[1];
      if (offset + 10 < 0) {
         this.animFrames[1] = offset + 10;
      } else {
         this.animFrames[1] = 0;
      }

      int active = this.animFrames[2];

      for (int i = 0; i < active; i++) {
         int slot = this.actionSlots[i];
         if (slot - 30 > 0) {
            slot -= 30;
            this.actionSlots[i] = slot;
            // once this slot passes the middle, the next one starts moving
            if (slot - 30 < GlCanvas.viewportWidth >> 1) {
               int started = this.animFrames[2];
               if (started == i + 1 && started < 4) {
                  this.animFrames[2] = started + 1;
               }
            }
         } else {
            this.actionSlots[i] = 0;
         }
      }

      boolean moving = false;
      for (int i = 0; i < active; i++) {
         if (this.actionSlots[i] > 0) {
            moving = true;
            break;
         }
      }

      if (!moving && this.animFrames[1] == 0) {
         if (style == 1) {
            if (this.animFrames[0] == 3) {
               return 1;
            }
            return 0;
         }
         return 1;
      }

      return 0;
   }

   final void updateAnimations() {
      if (this.animState == 0 || this.animState == 64) {
         this.animFlags[0] = 0;
         this.animSpeed[0] = (byte) randomBelow(3);
         this.animX2[0] = (short) (GlCanvas.viewportWidth >> 1);
         if (randomBelow(2) == 0) {
            this.animX2[0] += (randomBelow(8) + 1) * 4;
         } else {
            this.animX2[0] -= (randomBelow(8) + 1) * 4;
         }

         this.animY2[0] = (short) (GlCanvas.viewportHeight >> 2);
         if (randomBelow(2) == 0) {
            this.animY2[0] += (randomBelow(8) + 1) * 2;
         } else {
            this.animY2[0] -= (randomBelow(8) + 1) * 2;
         }
      }

      if (this.animState == 10 || this.animState == 64) {
         this.animFlags[1] = 0;
         this.animSpeed[1] = (byte) randomBelow(3);
         this.animX2[1] = (short) (GlCanvas.viewportWidth >> 1);
         if (randomBelow(2) == 0) {
            this.animX2[1] += (randomBelow(8) + 1) * 4;
         } else {
            this.animX2[1] -= (randomBelow(8) + 1) * 4;
         }

         this.animY2[1] = (short) (GlCanvas.viewportHeight >> 2);
         if (randomBelow(2) == 0) {
            this.animY2[1] += (randomBelow(8) + 1) * 2;
         } else {
            this.animY2[1] -= (randomBelow(8) + 1) * 2;
         }
      }

      if (this.animState == 20 || this.animState == 64) {
         this.animFlags[2] = 0;
         this.animSpeed[2] = (byte) randomBelow(3);
         this.animX2[2] = (short) (GlCanvas.viewportWidth >> 1);
         if (randomBelow(2) == 0) {
            this.animX2[2] += (randomBelow(8) + 1) * 4;
         } else {
            this.animX2[2] -= (randomBelow(8) + 1) * 4;
         }

         this.animY2[2] = (short) (GlCanvas.viewportHeight >> 2);
         if (randomBelow(2) == 0) {
            this.animY2[2] += (randomBelow(8) + 1) * 2;
         } else {
            this.animY2[2] -= (randomBelow(8) + 1) * 2;
         }
      }

      if (this.animState == 30 || this.animState == 64) {
         this.animFlags[3] = 0;
         this.animSpeed[3] = (byte) randomBelow(3);
         this.animX2[3] = (short) (GlCanvas.viewportWidth >> 1);
         if (randomBelow(2) == 0) {
            this.animX2[3] += (randomBelow(8) + 1) * 4;
         } else {
            this.animX2[3] -= (randomBelow(8) + 1) * 4;
         }

         this.animY2[3] = (short) (GlCanvas.viewportHeight >> 2);
         if (randomBelow(2) == 0) {
            this.animY2[3] += (randomBelow(8) + 1) * 2;
         } else {
            this.animY2[3] -= (randomBelow(8) + 1) * 2;
         }
      }

      if (this.animState == 40 || this.animState == 64) {
         this.animFlags[4] = 0;
         this.animSpeed[4] = (byte) randomBelow(3);
         this.animX2[4] = (short) (GlCanvas.viewportWidth >> 1);
         if (randomBelow(2) == 0) {
            this.animX2[4] += (randomBelow(8) + 1) * 4;
         } else {
            this.animX2[4] -= (randomBelow(8) + 1) * 4;
         }

         this.animY2[4] = (short) (GlCanvas.viewportHeight >> 2);
         if (randomBelow(2) == 0) {
            this.animY2[4] += (randomBelow(8) + 1) * 2;
         } else {
            this.animY2[4] -= (randomBelow(8) + 1) * 2;
         }
      }

      if (this.animState >= 0) {
         this.animState = (byte) (this.animState + 1);
      }

      if (this.animState >= 100) {
         for (int i = this.animFlags.length - 1; i >= 0; i--) {
            this.animFlags[i] = -1;
         }

         this.animState = -1;
      }

      for (int i = this.animFlags.length - 1; i >= 0; i--) {
         int frame = this.animFlags[i] >> 1;
         if (frame >= 0) {
            BitmapHolder image = SpriteCache.getImage(this.animSpeed[i] + 41);
            if (frame < frameOffsetsA.length) {
               for (int k = 0; k < frameOffsetsA[frame].length; k++) {
                  canvas.drawTile(image, frameOffsetsA[frame][k], 16, 16, frameOffsetsB[frame][k] * 2 + this.animX2[i], frameOffsetsC[frame][k] * 2 + this.animY2[i]);
               }
            } else if (frame < frameOffsetsA.length + bottomMoves.length) {
               int row = frame - frameOffsetsA.length;

               for (int k = 0; k < bottomMoves[row].length; k++) {
                  canvas.drawTile(image, bottomMoves[row][k], 16, 16, frameOffsetsE[row][k] * 2 + this.animX2[i], cornerDeltas[row][k] * 2 + this.animY2[i]);
               }
            } else {
               for (int k = 0; k < dataBytes.length; k++) {
                  canvas.drawTile(image, dataBytes[k], 16, 16, frameOffsetsH[k] * 2 + this.animX2[i], byteScales[k] * 2 + this.animY2[i]);
               }

               this.animFlags[i] = -1;
            }

            if (this.animFlags[i] >= 0) {
               this.animFlags[i]++;
            }
         }
      }
   }

   final void updateAi() {
      if (!aiEnabled) {
         return;
      }
      if (++this.autoTimer > 50) {
         this.autoTimer = 0;
         int seat = cellTop.next();
         int pick = cellGrid[GameSettings.aiLevels[handOrder[seat]]][0].next();
         actors[seat].drawLabel(seat, 10, 3, this.battleState, handOrder[seat], pick, 30);
      }
   }

   final void tickAutoPlay() {
      if (++this.penaltyPoints > 50) {
         this.penaltyPoints = 0;
         int seat = cellTop.next();
         if (actors[seat].frame != 0) {
            int other = 0;
            while (other < 3 && (other == seat || actors[other].frame != 0)) {
               other++;
            }
            if (other >= 3) {
               seat = other;
            }
            if (seat < 0) {
               return;
            }
         }

         if ((GameHelpers.tick & 1) == 0) {
            actors[seat].setFrame(1, 30);
         } else {
            actors[seat].setFrame(2, 30);
         }
      }
   }

   final void drawSprites() {
      SpriteCell[] cells = this.sprites;
      int i = this.spriteCount;

      while (--i >= 0) {
         SpriteCell cell = cells[i];
         // bit 0x100 hides the sprite
         if (cell != null && (cell.type & 0x100) == 0) {
            int x = cell.frame + 0;
            int y = cell.time + 0;
            GameHelpers.decompress(cell.image);
            drawCommand(cell.image, x, y);
         }
      }
   }
}
