/*
 * Keeps one shared, growing array of Projectile objects that are reused. A slot is free while it
 * is null or its projectile has no sprite. acquire hands out the first free slot and appends its
 * number to poolIndices; updateAll moves and animates the projectiles listed there, and releaseAll
 * resets every projectile and empties the list. The spawn helpers acquire a projectile as a type-6
 * effect fixed to a target.
 */
package unnamed;

public final class ProjectilePool {
   public Projectile[] pool = new Projectile[10];
   /**
    * Slot numbers in acquire order; only the first activeCount entries are in use.
    */
   public short[] poolIndices = new short[10];
   public int activeCount = 0;
   private static ProjectilePool instance = null;

   private ProjectilePool() {
   }

   public static ProjectilePool getInstance() {
      if (instance == null) {
         instance = new ProjectilePool();
      }

      return instance;
   }

   public final void releaseAll() {
      for(int i = 0; i < this.pool.length; ++i) {
         if (this.pool[i] != null) {
            this.pool[i].reset();
         }
      }

      this.activeCount = 0;
   }

   public final Projectile acquire() {
      // When the list is full, both arrays grow by 5, for example from 10 to 15, keeping their
      // contents.
      if (this.activeCount >= this.pool.length) {
         Projectile[] expandedPool = new Projectile[this.pool.length + 5];
         short[] expandedIndices = new short[this.pool.length + 5];
         System.arraycopy(this.pool, 0, expandedPool, 0, this.pool.length);
         System.arraycopy(this.poolIndices, 0, expandedIndices, 0, this.poolIndices.length);
         this.pool = expandedPool;
         this.poolIndices = expandedIndices;
      }

      // find the first empty or unused slot
      short slot;
      for(slot = 0; slot < this.pool.length && this.pool[slot] != null && this.pool[slot].sprite != null; ++slot) {
      }

      // Returns null when every slot holds a projectile with a sprite.
      if (slot >= this.pool.length) {
         return null;
      } else {
         if (this.pool[slot] == null) {
            this.pool[slot] = new Projectile();
         }

         this.poolIndices[this.activeCount] = slot;
         ++this.activeCount;
         return this.pool[slot];
      }
   }

   /**
    * Only movement and frames are updated here; advance is not called.
    */
   public final void updateAll() {
      for(int i = 0; i < this.activeCount; ++i) {
         this.pool[this.poolIndices[i]].move();
         this.pool[this.poolIndices[i]].animate();
      }

   }

   public final void spawnEffect(AnimatedSprite target, int index) {
      // Duration is the sequence's frame count times the shared frameDelay: 6 frames with a delay
      // of 2 last 12 ticks.
      this.spawnEffectWithLength(target, index, GameLoader.effectImages.frames[index].length * GameLoader.effectImages.frameDelay);
   }

   public final void spawnEffectWithLength(AnimatedSprite target, int index, int duration) {
      Projectile projectile = this.acquire();
      projectile.init(GameLoader.effectImages, index, -1, 0, 0, 0, 0, duration, 0);
      // Type 6 draws from effectImages without hit tests, and moveMode 3 keeps the effect on the
      // target.
      projectile.setParams(6, -1, 3, 0, 0);
      projectile.target = target;
   }
}
