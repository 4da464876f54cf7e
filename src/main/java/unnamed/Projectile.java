/*
 * A pooled moving sprite: init sets its sequence, speed, angle and lifetime, and setParams and
 * setStart set its behaviour. Each tick move steers it by moveMode and animate steps its frame,
 * while advance counts down lifetime, runs type-specific work and tests hits against
 * GameState3.targets. advance returns false once the projectile should end. Hits in collides apply
 * damage, hit effects and an optional follow-up effect. reset clears sprite, which is what
 * ProjectilePool treats as a free slot.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public final class Projectile {
   private int posX;
   public int posY;
   /**
    * 6 draws from GameLoader.effectImages and never hits, 3 fires an event when its life runs out,
    * 5 collides with team-2 targets, and other values test targets through NpcObject.matches.
    */
   private byte type = 0;
   private byte subType;
   /**
    * 0 and 5 keep the velocity they have, 1 re-aims at target, 2 closes on target over the
    * remaining lifetime, 3 snaps onto target, and 4 pushes away from the player and then homes in
    * on the player.
    */
   private byte moveMode = 0;
   private int startX;
   private int startY;
   private int effectId;
   private int animIndex;
   /**
    * Sequence played by a follow-up effect on the struck target; -1 means none.
    */
   private int linkedIndex;
   private int frame;
   /**
    * Ticks since the last frame step; collides also reads its lowest bit for type 4.
    */
   private byte frameTimer = 0;
   public int depth = 0;
   public AnimatedSprite sprite;
   public AnimatedSprite target;
   /**
    * Ticks left. A projectile at 0 has ended, and a negative value is never counted down, so such
    * a projectile lasts until it hits.
    */
   private int lifetime;
   private int velX;
   private int velY;
   private int speed;
   private int angle;

   public final void init(AnimatedSprite sprite, int animIndex, int linkedIndex, int speed, int angle, int posX, int posY, int lifetime, int depth) {
      this.sprite = sprite;
      this.animIndex = animIndex;
      this.linkedIndex = linkedIndex;
      this.speed = speed;
      this.angle = angle;
      // Speed times the cos or sin result, shifted right by 10: speed 8 with a result of 512 gives
      // 8 * 512 >> 10 = 4.
      this.velX = this.speed * DataReader.cos(this.angle) >> 10;
      this.velY = this.speed * DataReader.sin(this.angle) >> 10;
      this.posX = posX;
      this.posY = posY;
      this.lifetime = lifetime;
      this.depth = depth;
      this.frame = 0;
      this.frameTimer = 0;
   }

   /**
    * For type 3 these values are passed to Game.triggerEvent. setParams writes the same startX and
    * startY fields, so whichever is called later wins.
    */
   public final void setStart(int startX, int startY, int effectId) {
      this.startX = startX;
      this.startY = startY;
      this.effectId = effectId;
   }

   /**
    * For damaging types, startX is a row of GameLoader.hitEffects (below 0 means none) and
    * startY is the damage percentage.
    */
   public final void setParams(int type, int subType, int moveMode, int startX, int startY) {
      this.type = (byte)type;
      this.subType = (byte)subType;
      this.moveMode = (byte)moveMode;
      this.startX = startX;
      this.startY = startY;
   }

   public final void draw(Graphics graphics) {
      switch(this.type) {
      case 6:
         GameLoader.effectImages.drawCell(graphics, this.animIndex, this.frame, this.posX, this.posY);
         break;
      default:
         this.sprite.drawCell(graphics, this.animIndex, this.frame, this.posX, this.posY);
      }

   }

   /**
    * Returns false when the projectile has ended or has hit, and true while it should go on.
    */
   public final boolean advance() {
      if (this.lifetime > 0) {
         --this.lifetime;
         if (this.lifetime == 0) {
            switch(this.moveMode) {
            case 4:
               // The inner 40 / (40 + elapsed) is 1 only when elapsed is 0 and 0 for any larger
               // elapsed. A stat of 500 therefore gives 500 * 13 / 100 + 100 = 165 at elapsed 0,
               // and 115 afterwards.
               Game.player.damage(Game.player.getStat((byte)3) * (3 + 10 * (40 / (40 + Game.elapsed))) / 100 + 100);
            }
         }
      }

      if (this.lifetime == 0) {
         return false;
      } else {
         switch(this.type) {
         case 3:
            // Type 3 fires its event one tick before its life ends, then falls through to the
            // branch that skips hit tests.
            if (this.lifetime == 1) {
               Game.start();
               Game.triggerEvent(this.startX, this.startY, this.effectId);
            }
         case 0:
         case 6:
            break;
         case 5:
            // Type 5 ends on touching a team-2 target, and also as soon as the loop reaches any
            // disabled target, whatever its team.
            for(int i = 0; i < GameState3.targetCount; ++i) {
               if (((NpcObject)GameState3.targets[i]).team == 2 && this.collides((NpcObject)GameState3.targets[i])) {
                  return false;
               }

               if (GameState3.targets[i].disabled) {
                  return false;
               }
            }
            break;
         default:
            // Damaging types end on the first target whose team matches their own sprite's team by
            // NpcObject.matches and which collides; collides applies the damage as it tests.
            for(short s = 0; s < GameState3.targetCount; ++s) {
               if (NpcObject.matches(((NpcObject)this.sprite).team, ((NpcObject)GameState3.targets[s]).team) && this.collides((NpcObject)GameState3.targets[s])) {
                  return false;
               }
            }
         }

         return true;
      }
   }

   /**
    * Sets velocity from moveMode and then adds it to the position; modes 1 to 3 need target to be
    * set.
    */
   public final void move() {
      switch(this.moveMode) {
      case 1:
      case 2:
      case 3:
         // Ending the lifetime here does not stop this tick's movement, because the cases fall
         // through into the steering switch.
         switch(this.target.type) {
         case 6:
         case 7:
         case 8:
         case 10:
            // stop following a target that is dead and disabled
            if (((NpcObject)this.target).hp <= 0 && this.target.disabled) {
               this.lifetime = 0;
            }
         case 9:
         default:
         }
      case 4:
      default:
         switch(this.moveMode) {
         case 1:
            // Mode 1 re-aims at the target on every tick at the fixed speed.
            this.angle = DataReader.angleTo(this.target.x - this.posX, this.target.y - this.posY);
            this.velX = this.speed * DataReader.cos(this.angle) >> 10;
            this.velY = this.speed * DataReader.sin(this.angle) >> 10;
            break;
         case 2:
            // Mode 2 divides the remaining offset by lifetime + 1: 30 pixels with lifetime 4 gives
            // 6 per tick.
            this.velX = (this.target.x - this.posX) / (this.lifetime + 1);
            this.velY = (this.target.y - this.posY) / (this.lifetime + 1);
            break;
         case 3:
            // Mode 3 sets velocity to the whole offset, so after the add the position equals the
            // target's x and y + 1.
            this.velX = this.target.x - this.posX;
            this.velY = this.target.y + 1 - this.posY;
            break;
         case 4:
            // first push away from the hero, then home in on it
            if (this.lifetime > 20) {
               this.angle = DataReader.angleTo(Game.player.x - this.posX, Game.player.y - this.posY);
               // The push fades as lifetime falls: 80 / 2 = 40 at lifetime 39, 80 / 11 = 7 at
               // lifetime 30 and 80 / 20 = 4 at lifetime 21. The minus sign points it away from
               // the player.
               this.velX = -(80 / (40 - this.lifetime + 1) * DataReader.cos(this.angle) >> 10);
               this.velY = -(80 / (40 - this.lifetime + 1) * DataReader.sin(this.angle) >> 10);
            } else {
               // Mode 4 then closes on a point 25 above the player's y, arriving as lifetime runs
               // out.
               this.velX = (Game.player.x - this.posX) / (this.lifetime + 1);
               this.velY = (Game.player.y - this.posY - 25) / (this.lifetime + 1);
            }
         // Modes 0 and 5 set nothing here, so the velocity from init or the last tick carries on.
         case 5:
         }

         this.posX += this.velX;
         this.posY += this.velY;
      }
   }

   /**
    * Tests the projectile's frame box against an active npc and, on overlap, applies the hit for
    * damaging types. The return value tells advance whether to end the projectile.
    */
   private boolean collides(NpcObject npc) {
      if (npc.isActive()) {
         // Strict box overlap on both axes: npc bounds 4 and 5 are tested against the frame's
         // bounds 0 and 1 offset by y, and npc bounds 6 and 7 against bounds 2 and 3 offset by x.
         if (npc.getBound(4) + npc.y < this.sprite.getBoundAt(this.animIndex, this.frame, 1) + this.posY
               && npc.getBound(5) + npc.y > this.sprite.getBoundAt(this.animIndex, this.frame, 0) + this.posY
               && npc.getBound(6) + npc.x < this.sprite.getBoundAt(this.animIndex, this.frame, 3) + this.posX
               && npc.getBound(7) + npc.x > this.sprite.getBoundAt(this.animIndex, this.frame, 2) + this.posX) {
            switch(this.type) {
            case 4:
               // only hits on every other tick
               if ((this.frameTimer & 1) != 1) {
                  return false;
               }
            case 1:
            case 2:
            case 5:
               {
                  int attack = ((NpcObject)this.sprite).getStat((byte)4);
                  // Attack squared over attack plus defence, scaled by the startY percentage:
                  // attack 60 against defence 40 gives 3600 / 100 = 36, and 150 percent makes it
                  // 54.
                  int amount = attack * attack / (attack + npc.getStat((byte)7)) * this.startY / 100;
                  // A row applies when startX is not negative and the roll from nextInt(0, 99) is
                  // below column 0 of the row.
                  if (this.startX >= 0 && DataReader.nextInt(0, 99) < GameLoader.hitEffects[this.startX][0]) {
                     for(int effect = 0; effect < GameLoader.hitEffects[this.startX][2]; ++effect) {
                        // Column 2 holds the number of effect pairs, and each pair sits at columns
                        // 3 + 2e and 4 + 2e.
                        switch(GameLoader.hitEffects[this.startX][3 + (effect << 1)]) {
                        // Effect 12 gives angle 90 facing 0, angle 180 facing 3, angle 270 facing
                        // 1, and angle 0 or 350 facing 2.
                        case 12:
                           // turn the target according to the hit angle
                           npc.facing = this.angle >= 45 && this.angle <= 315
                                 ? (this.angle >= 45 && this.angle < 135 ? (byte)0
                                 : (this.angle >= 135 && this.angle < 225 ? (byte)3 : (byte)1)) : (byte)2;
                           break;
                        default:
                           break;
                        }

                        // Column 1 of the row is passed as the last argument for every pair.
                        npc.applyEffect(GameLoader.hitEffects[this.startX][3 + (effect << 1)], GameLoader.hitEffects[this.startX][4 + (effect << 1)], GameLoader.hitEffects[this.startX][1]);
                     }
                  }

                  // The popup appears 50 pixels above the npc, with style 2 for team 1 and 0 for
                  // other teams.
                  GameState3.getInstance().addPopup(8, npc.team == 1 ? 2 : 0, amount, npc.x, npc.y - 50, 0, -2);
                  npc.damage(-amount);
                  // The follow-up plays the linked sequence once (its frame count times frameDelay
                  // ticks) and uses moveMode 3, so it stays on the struck npc.
                  if (this.linkedIndex != -1) {
                     Projectile linked = ProjectilePool.getInstance().acquire();
                     switch(this.sprite.type) {
                     case 6:
                        linked.init(this.sprite, this.linkedIndex, -1, 0, 0, 0, 0, ((Image2)this.sprite).rows[this.linkedIndex].length * this.sprite.frameDelay, 0);
                        break;
                     default:
                        linked.init(this.sprite, this.linkedIndex, -1, 0, 0, 0, 0, this.sprite.frames[this.linkedIndex].length * this.sprite.frameDelay, 0);
                     }

                     linked.setParams(0, -1, 3, 0, 0);
                     linked.target = npc;
                  }
                  break;
               }
            default:
               break;
            }

            // Type 4 returns false even after a hit, so it keeps flying and can strike again; the
            // other types end on a hit.
            switch(this.type) {
            case 4:
               return false;
            default:
               return true;
            }
         }
      }

      return false;
   }

   public final void animate() {
      // a frame is advanced every second tick, or at once when past the end
      ++this.frameTimer;
      switch(this.type) {
      case 6:
         if (this.frame >= GameLoader.effectImages.frames[this.animIndex].length) {
            this.frameTimer = 2;
         }
         break;
      default:
         if (this.frame >= this.sprite.getSequenceFrameCount(this.animIndex)) {
            this.frameTimer = 2;
         }
      }

      // With a 3-frame sequence each frame shows for two ticks, and the step from 2 to 3 wraps to
      // 0.
      if (this.frameTimer >= 2) {
         this.frameTimer = 0;
         switch(this.type) {
         case 6:
            this.frame = ++this.frame >= GameLoader.effectImages.frames[this.animIndex].length ? 0 : this.frame;
            return;
         default:
            this.frame = ++this.frame >= this.sprite.getSequenceFrameCount(this.animIndex) ? 0 : this.frame;
         }
      }

   }

   /**
    * Clearing sprite frees this slot for ProjectilePool.acquire, and a lifetime of 0 makes advance
    * report it as ended.
    */
   public final void reset() {
      this.lifetime = 0;
      this.frame = 0;
      this.frameTimer = 0;
      this.sprite = null;
      this.target = null;
   }
}
