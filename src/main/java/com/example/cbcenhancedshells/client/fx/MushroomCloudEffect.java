/*
 * Builds and draws a client-side nuclear blast from a NukeFxProfile: flash, fireball, mushroom cap
 * and stem, thermal dome, shock and dust rings, condensation, lightning, ash and debris. The
 * constructor fills fixed sets of random per-puff parameters in parallel arrays, sized by the
 * profile radius, and reads the player's distance once to set shake, flash and heat strengths.
 * onTick fires the one-off screen effects by age. render first recomputes the shared per-frame
 * fields (time, growth, cap height, colours, detail) and then calls each layer renderer, which
 * reads those fields. Every position is computed from t alone, so any frame can be drawn without
 * earlier frames.
 */
package com.example.cbcenhancedshells.client.fx;

import com.example.cbcenhancedshells.NukeFxProfile;
import com.mojang.blaze3d.vertex.VertexConsumer;

import net.minecraft.client.Camera;
import net.minecraft.client.Minecraft;
import net.minecraft.util.Mth;
import net.minecraft.world.phys.Vec3;

import org.joml.Matrix4f;
import org.joml.Vector3f;

/**
 * Ядерный взрыв: вспышка, огненный шар, грибное облако, тепловой купол, ударные волны,
 * конденсационные кольца, молнии, пепел и обломки.
 */
public class MushroomCloudEffect extends FxEffect {

  /**
   * The smoke atlas is split into 8 horizontal cells, so one cell spans 1/8 of U (0.125). Fire
   * sprites use 4 cells of 0.25 instead (see u0 and us).
   */
  private static final int SMOKE_SPRITES = 8;
  private static final float SMOKE_U = 1.0f / SMOKE_SPRITES;

  // Палитры дыма, пыли, пара, огня и сажи.
  private static final float TOP_R = 0.95f;     // белёсая кромка шапки
  private static final float TOP_G = 0.93f;
  private static final float TOP_B = 0.90f;
  /**
   * The rust variants are blended over the plain tones by the rust factor set in render(), so the
   * cap begins orange and settles to the pale colours as rust falls to 0.
   */
  private static final float TOP_RUST_R = 0.90f;  // пока облако горячее — рыжий верх
  private static final float TOP_RUST_G = 0.66f;
  private static final float TOP_RUST_B = 0.48f;
  private static final float UNDER_R = 0.60f;   // тёмное днище
  private static final float UNDER_G = 0.52f;
  private static final float UNDER_B = 0.45f;
  private static final float UNDER_RUST_R = 0.66f;
  private static final float UNDER_RUST_G = 0.36f;
  private static final float UNDER_RUST_B = 0.22f;
  private static final float DUST_R = 0.66f;      // пыль
  private static final float DUST_G = 0.55f;
  private static final float DUST_B = 0.42f;
  private static final float VAPOR_R = 0.97f;     // конденсационный пар
  private static final float VAPOR_G = 0.97f;
  private static final float VAPOR_B = 1.00f;
  private static final float FIRE_R = 1.00f;      // живой огонь
  private static final float FIRE_G = 0.55f;
  private static final float FIRE_B = 0.12f;
  private static final float EMBER_R = 0.95f;
  private static final float EMBER_G = 0.30f;
  private static final float EMBER_B = 0.07f;
  /**
   * Soot is used only for the dark puffs mixed into the fireball.
   */
  private static final float SOOT_R = 0.28f;      // сажа в огненном шаре
  private static final float SOOT_G = 0.17f;
  private static final float SOOT_B = 0.12f;

  /**
   * Profile values read each frame: dome flag, ring delays and ring radii.
   */
  private final NukeFxProfile p;
  private final float ox, oy, oz;
  /**
   * H is the profile height and R the profile radius; most sizes below are multiples of R.
   */
  private final float H, R;
  /**
   * Kept as floats so the ratios t / rise and t / lifeF are computed in floating point.
   */
  private final float rise, lifeF;
  /**
   * Worked: R = 60 gives sc = 1 and spd = 1, and R = 240 gives sc = 4 and spd = 2, so speeds grow
   * more slowly than size.
   */
  private final float sc;            // R/60 — масштаб заряда
  private final float spd;           // sqrt(sc) — множитель скоростей
  /**
   * Passed to hash() with every lightning query, so two explosions on the same tick draw different
   * bolts.
   */
  private final int seedI;           // соль молний
  private final float domeMax;       // наибольший радиус купола
  private final float domeEnd;       // тик, когда купол достигает domeMax

  /**
   * Struct-of-arrays storage for one group of puffs. first, second and third hold angles, a rise
   * phase or a unit direction, depending on the group. size is a random fraction scaled at render
   * time, and a sprite's angle is rot + spin * t. shade is a brightness factor, except in ash,
   * where it is the fall speed. sprite is an atlas cell, and wave is a subgroup index.
   */
  private static final class Puffs {
    /**
     * Fixed at construction; count() draws only a prefix of these n entries when detail is below
     * 1.
     */
    final int n;
    final float[] first, second, third, size, rot, spin, shade;
    final byte[] sprite, wave;
    Puffs(int n) {
      this.n = n;
      first = new float[n]; second = new float[n]; third = new float[n];
      size = new float[n]; rot = new float[n]; spin = new float[n];
      shade = new float[n]; sprite = new byte[n]; wave = new byte[n];
    }
  }

  // Основное тело гриба:
  private final Puffs cap;    // медленная полярная ротация
  /**
   * Drawn by the same renderCap as cap, with a thicker tube, smaller sprites and faster roll.
   */
  private final Puffs curls;  // быстрая вихревая ротация (длинные завитки)
  private final Puffs mass;   // плотное тело шапки
  private final Puffs stem;
  private final Puffs stemFire;
  private final Puffs ground;
  private final Puffs fireball; // огненный шар в центре шапки
  private final Puffs domeFire; // огонь по поверхности купола
  private final Puffs core;     // раскалённая сердцевина
  private final Puffs icecap;   // шапка пара над облаком
  private final Puffs ash;      // пепел + тлеющие искры
  private final Puffs wilson;   // облако Вильсона за ударной волной
  private final Puffs rings;    // конденсационные кольца
  /**
   * Per-fragment unit launch direction, speed, start tick and half-width of the debris streaks.
   */
  private final float[] debDx, debDy, debDz, debSpeed, debStart, debHw;
  /**
   * Set once from the player's distance at construction and never updated.
   */
  private final int shakeDelay;
  private final float shakeStrength, flashStrength, heatStrength;

  // Состояние кадра, пересчитывается в render().
  private float t, tr, growth, post, capH, Rm, rt;
  private float fade, fadeIn, fire, ember, rust, roll;
  private float cx, cy, cz;
  private float detail, sizeBoost, amb;
  private float topR, topG, topB, underR, underG, underB;

  public MushroomCloudEffect(double x, double y, double z, NukeFxProfile profile) {
    // The last argument is a long mixed from the position bits and the profile ordinal.
    super(x, y, z, profile.lifeTicks,
      Double.doubleToLongBits(x) * 31 + Double.doubleToLongBits(z) * 7 + profile.ordinal());
    this.p = profile;
    this.ox = (float) x;
    this.oy = (float) y;
    this.oz = (float) z;
    this.H = profile.height;
    this.R = profile.radius;
    this.rise = profile.riseTicks;
    this.lifeF = profile.lifeTicks;
    this.sc = R / 60f;
    this.spd = Mth.sqrt(sc);
    // Taken before any puff is filled.
    this.seedI = rng.nextInt();

    // Worked example: outer ring 200 and R = 60 give domeMax = max(224, 54) = 224. domeEnd is the
    // last ring delay plus 18 ticks, which matches the last step of domeRadius(). This branch also
    // reads ringDelays, so a dome profile with ring radii needs ring delays as well.
    if (p.dome && p.ringRadii != null) {
      final float outer = p.ringRadii[p.ringRadii.length - 1];
      domeMax = Math.max(outer * 1.12f, R * 0.9f);
      domeEnd = p.ringDelays[p.ringDelays.length - 1] + 18f;
    } else {
      domeMax = R * 0.95f;
      domeEnd = 34;
    }

    // Worked: R = 60 gives sqrt(1) = 1, so cap gets 520 puffs. R = 240 gives sqrt(4) = 2, clamped
    // to 1.8, so cap gets 936. Any radius below 60 keeps the base counts.
    final float countMul = Mth.clamp(Mth.sqrt(sc), 1.0f, 1.8f);

    cap = new Puffs(Math.round(520f * countMul));
    // first is the angle around the mushroom axis, second the angle in the torus cross-section,
    // and third a depth fraction that renderCap uses for tube radius and roll speed.
    for (int i = 0; i < cap.n; i++) {
      cap.first[i] = rng.nextFloat() * Mth.TWO_PI;
      cap.second[i] = rng.nextFloat() * Mth.TWO_PI;
      cap.third[i] = rng.nextFloat();
      fillSmoke(cap, i);
    }
    curls = new Puffs(Math.round(160f * countMul));
    for (int i = 0; i < curls.n; i++) {
      curls.first[i] = rng.nextFloat() * Mth.TWO_PI;
      curls.second[i] = rng.nextFloat() * Mth.TWO_PI;
      curls.third[i] = rng.nextFloat();
      fillSmoke(curls, i);
    }
    mass = new Puffs(Math.round(190f * countMul));
    for (int i = 0; i < mass.n; i++) {
      mass.first[i] = rng.nextFloat() * Mth.TWO_PI;
      // Latitude spans -0.3π to 0.5π, so the body has little underside and a full top. The cube
      // root in third pushes radii toward the shell, giving a roughly even fill between 0.45 and 1
      // of the ellipsoid.
      mass.second[i] = -Mth.PI * 0.3f + rng.nextFloat() * 0.8f * Mth.PI;
      mass.third[i] = 0.45f + 0.55f * (float) Math.cbrt(rng.nextFloat());
      fillSmoke(mass, i);
    }
    stem = new Puffs(Math.round(300f * countMul));
    for (int i = 0; i < stem.n; i++) {
      // first is the starting climb phase along the stem, second the angle, and third a radial
      // fraction that becomes a uniform disk through sqrt at render time.
      stem.first[i] = rng.nextFloat();
      stem.second[i] = rng.nextFloat() * Mth.TWO_PI;
      stem.third[i] = rng.nextFloat();
      fillSmoke(stem, i);
    }
    stemFire = new Puffs(Math.round(110f * countMul));
    for (int i = 0; i < stemFire.n; i++) {
      stemFire.first[i] = rng.nextFloat();
      stemFire.second[i] = rng.nextFloat() * Mth.TWO_PI;
      stemFire.third[i] = rng.nextFloat();
      fillFire(stemFire, i);
    }
    ground = new Puffs(Math.round(360f * countMul));
    for (int i = 0; i < ground.n; i++) {
      ground.first[i] = rng.nextFloat() * Mth.TWO_PI;
      ground.second[i] = rng.nextFloat();
      ground.third[i] = rng.nextFloat();
      // i % 4 splits the puffs into four equal waves with different delays and reach (see
      // renderGround).
      ground.wave[i] = (byte) (i % 4);
      fillSmoke(ground, i);
    }

    fireball = new Puffs(Math.round(120f * countMul));
    // Fireball puffs sit on the unit sphere and are scaled by the fireball radius each frame.
    for (int i = 0; i < fireball.n; i++) { randomDir(fireball, i); fillFire(fireball, i); }
    domeFire = new Puffs(Math.round(240f * countMul));
    for (int i = 0; i < domeFire.n; i++) {
      randomDir(domeFire, i);
      // Taking the absolute y keeps dome flames on the upper hemisphere, above the ground.
      domeFire.second[i] = Math.abs(domeFire.second[i]);
      fillFire(domeFire, i);
    }
    core = new Puffs(Math.round(60f * countMul));
    for (int i = 0; i < core.n; i++) {
      randomDir(core, i);
      fillFire(core, i);
      // Overwrites the shade set by fillFire. Here it is a cube-root radius fraction, which fills
      // the core as an evenly dense ball rather than crowding the centre.
      core.shade[i] = (float) Math.cbrt(rng.nextFloat());
    }
    // Without a dome this set is empty, and renderIceCap returns at once.
    icecap = new Puffs(p.dome ? Math.round(90f * countMul) : 0);
    for (int i = 0; i < icecap.n; i++) {
      icecap.first[i] = rng.nextFloat() * Mth.TWO_PI;
      icecap.second[i] = rng.nextFloat();
      icecap.third[i] = rng.nextFloat();
      fillSmoke(icecap, i);
    }
    wilson = new Puffs(Math.round(170f * countMul));
    for (int i = 0; i < wilson.n; i++) {
      randomDir(wilson, i);
      // Maps the direction's height into 0.1–1, so the vapour shell stays above ground level.
      wilson.second[i] = 0.1f + Math.abs(wilson.second[i]) * 0.9f;
      fillSmoke(wilson, i);
    }
    rings = new Puffs(Math.round(200f * countMul));
    for (int i = 0; i < rings.n; i++) {
      rings.first[i] = rng.nextFloat() * Mth.TWO_PI;
      // волны 0–2 — кольца на разной высоте, 3–4 — нижняя «юбка» (см. renderCondensation)
      rings.second[i] = rng.nextFloat();
      rings.third[i] = rng.nextFloat();
      // i % 5 gives waves 0–4; waves 3 and 4 become the lower skirt in renderCondensation.
      rings.wave[i] = (byte) (i % 5);
      fillSmoke(rings, i);
    }
    ash = new Puffs(Math.round(180f * countMul));
    for (int i = 0; i < ash.n; i++) {
      ash.first[i] = rng.nextFloat() * Mth.TWO_PI;
      ash.second[i] = rng.nextFloat();
      ash.third[i] = rng.nextFloat();
      ash.size[i] = rng.nextFloat();
      // shade is reused as the fall speed, 0.25–0.65 before scaling by spd.
      ash.shade[i] = 0.25f + rng.nextFloat() * 0.4f;        // скорость падения
      ash.rot[i] = rng.nextFloat() * Mth.TWO_PI;
      ash.spin[i] = (rng.nextFloat() - 0.5f) * 0.1f;
      ash.sprite[i] = (byte) rng.nextInt(SMOKE_SPRITES);
      // Indices 0, 3, 6 and so on are embers drawn as glowing sparks; the rest are grey flakes.
      ash.wave[i] = (byte) (i % 3 == 0 ? 1 : 0); // каждая третья — тлеющая искра
    }

    final int nd = Math.round(110f * countMul);
    debDx = new float[nd]; debDy = new float[nd]; debDz = new float[nd];
    debSpeed = new float[nd]; debStart = new float[nd]; debHw = new float[nd];
    for (int i = 0; i < nd; i++) {
      // The horizontal part is 0.25–0.95 and the vertical part 0.55–1.1 before normalising, so
      // every launch direction points upward and outward.
      final float ang = rng.nextFloat() * Mth.TWO_PI;
      final float side = 0.25f + rng.nextFloat() * 0.7f;
      float dx = Mth.cos(ang) * side, dz = Mth.sin(ang) * side;
      float dy = 0.55f + rng.nextFloat() * 0.55f;
      final float len = Mth.sqrt(dx * dx + dy * dy + dz * dz);
      debDx[i] = dx / len; debDy[i] = dy / len; debDz[i] = dz / len;
      // Speed is 0.9–2.2 times spd, and each fragment starts 0–16 ticks after the blast.
      debSpeed[i] = spd * (0.9f + rng.nextFloat() * 1.3f);
      debStart[i] = rng.nextFloat() * 16f;
      debHw[i] = spd * (0.2f + rng.nextFloat() * 0.3f);
    }

    final var mc = Minecraft.getInstance();
    if (mc.player != null) {
      // Worked for d = 120 and R = 60: shakeDelay = 10 ticks, shake = (1 − 120/840) × 1.2 ≈ 1.03,
      // flash ≈ 0.778^1.2 × 0.95 ≈ 0.70, and heat ≈ 0.714^1.1 ≈ 0.69. Each strength reaches 0 at
      // 14 R, 9 R and 7 R respectively.
      final double d = mc.player.position().distanceTo(new Vec3(x, y, z));
      // About one tick per 12 blocks, so the shake arrives later the farther away the player is,
      // clamped to 1–160.
      shakeDelay = Mth.clamp((int) (d / 12.0), 1, 160);
      shakeStrength = FxGeom.clamp01(1f - (float) d / (R * 14f)) * 1.2f;
      flashStrength = (float) Math.pow(FxGeom.clamp01(1f - (float) d / (R * 9f)), 1.2) * 0.95f;
      heatStrength = (float) Math.pow(FxGeom.clamp01(1f - (float) d / (R * 7f)), 1.1);
    } else {
      // With no player, all three strengths are zero and onTick triggers nothing visible.
      shakeDelay = 1; shakeStrength = 0; flashStrength = 0; heatStrength = 0;
    }
  }

  // ── заполнение разных типов спрайтов ─────────────────────────────────────

  private void fillSmoke(Puffs s, int i) {
    // Smoke sprites tilt only ±0.25 rad and spin at most ±0.0015 rad per tick, shade 0.86–1, with
    // one of the 8 smoke cells.
    s.size[i] = rng.nextFloat();
    s.rot[i] = (rng.nextFloat() - 0.5f) * 0.5f;
    s.spin[i] = (rng.nextFloat() - 0.5f) * 0.003f;
    s.shade[i] = 0.86f + rng.nextFloat() * 0.14f;
    s.sprite[i] = (byte) rng.nextInt(SMOKE_SPRITES);
  }

  /**
   * Fire sprites start at any angle, spin up to ±0.03 rad per tick, shade 0.8–1, and pick one of
   * the 4 fire cells.
   */
  private void fillFire(Puffs s, int i) {
    s.size[i] = rng.nextFloat();
    s.rot[i] = rng.nextFloat() * Mth.TWO_PI;
    s.spin[i] = (rng.nextFloat() - 0.5f) * 0.06f;
    s.shade[i] = 0.8f + rng.nextFloat() * 0.2f;
    s.sprite[i] = (byte) rng.nextInt(4);
  }

  /** Равномерно распределённое направление (точка на единичной сфере). */
  private void randomDir(Puffs s, int i) {
    // Taking acos of a uniform value in −1..1 gives a uniform polar angle in cosine, so points
    // spread evenly over the sphere instead of gathering at the poles.
    final float th = rng.nextFloat() * Mth.TWO_PI;
    final float ph = (float) Math.acos(2.0 * rng.nextFloat() - 1.0);
    s.first[i] = Mth.sin(ph) * Mth.cos(th);   // dirX
    s.second[i] = Mth.cos(ph);                // dirY
    s.third[i] = Mth.sin(ph) * Mth.sin(th);   // dirZ
  }

  /** Детерминированный {@code [0,1)}-хеш — молнии воспроизводимы в пределах кадра. */
  private static float hash(int frame, int salt, int seed) {
    // Mixes the frame, salt and seed with multiplies and xor-shifts. The low 24 bits divided by
    // 2^24 give a value in [0, 1), and equal inputs always give the same value.
    int h = frame * 0x9E3779B1 ^ salt * 0x85EBCA6B ^ seed * 0xC2B2AE35;
    h ^= h >>> 15; h *= 0x2C1B3C6D; h ^= h >>> 12; h *= 0x297A2D39; h ^= h >>> 15;
    return (h & 0xFFFFFF) / 16777216f;
  }

  /**
   * Runs the one-off screen effects by age: flash and heat on tick 1, then shakes after the
   * distance delay.
   */
  @Override
  protected void onTick() {
    if (age == 1) {
      if (flashStrength > 0.01f) {
        // Facing is 0.5 when the blast is behind the camera and rises to 1 when looking straight
        // at it. For example, a dot product of 0.6 gives 0.8.
        float facing = 0.5f;
        final var mc = Minecraft.getInstance();
        final Camera cam = mc.gameRenderer.getMainCamera();
        if (cam != null) {
          Vec3 to = new Vec3(x, y, z).subtract(cam.getPosition());
          // Skips normalising when the camera sits on the blast point, since a zero vector has no
          // direction; facing then stays at 0.5.
          if (to.lengthSqr() > 1.0E-4) {
            to = to.normalize();
            final Vector3f look = cam.getLookVector();
            float dot = (float) (to.x * look.x() + to.y * look.y() + to.z * look.z());
            facing = 0.5f + 0.5f * Math.max(0f, dot);
          }
        }
        ScreenFlash.trigger(flashStrength * facing);
      }
      if (heatStrength > 0.01f) {
        // The heat effect lasts 45% of the rise time, rounded to whole ticks.
        ScreenFlash.triggerHeat(heatStrength, Math.round(rise * 0.45f));
      }
    }
    if (age == shakeDelay) {
      CameraShake.add(shakeStrength);
    }
    // Each profile ring adds a weaker shake, at 0.4 strength, at its own delay plus the same
    // distance delay.
    if (p.ringDelays != null && shakeStrength > 0f) {
      for (final int d : p.ringDelays) {
        if (age == d + shakeDelay) {
          CameraShake.add(shakeStrength * 0.4f);
        }
      }
    }
  }

  /**
   * Recomputes all shared per-frame state from t and then emits every layer in a fixed order; the
   * layer methods depend on the fields set here.
   */
  @Override
  public void render(FxContext ctx) {
    t = t(ctx);
    // tr is rise progress clamped to 0–1, and growth its eased form.
    tr = FxGeom.clamp01(t / rise);
    growth = FxGeom.easeOutCubic(tr);
    // post is progress from the end of the rise to the end of life. Its denominator is lifeF −
    // rise, so lifeTicks must exceed riseTicks.
    post = FxGeom.clamp01((t - rise) / (lifeF - rise));
    // Worked for R = 60 and H = 300: the cap centre starts 18 blocks up, reaches 318 at the end of
    // the rise, and creeps to 408 by the end of life.
    capH = R * 0.3f + H * FxGeom.easeOutQuart(tr) + H * 0.3f * post;
    final float spread = growth + 0.45f * post;
    // Rm, the torus ring radius, grows from 0.1 R to 1.45 R as spread goes from 0 to 1.45.
    Rm = R * (0.1f + 0.9f * spread);
    final float ramp = 0.12f + 0.88f * FxGeom.easeOutCubic(t / 22f);
    // rt is the torus tube radius. It starts fat relative to Rm and ends at 0.55 Rm once growth is
    // 1, and ramp keeps it small in the first ticks, starting at 0.12.
    rt = (Rm * 0.55f + R * 0.38f * (1f - growth)) * ramp;
    // Full opacity until 60% of life, then a linear fade to 0. With lifeF = 600, t = 480 gives
    // 0.5.
    fade = t < lifeF * 0.6f ? 1f : 1f - (t - lifeF * 0.6f) / (lifeF * 0.4f);
    fadeIn = Math.min(1f, t / 5f);
    // fire is gone by 0.6 rise, ember by 1.5 rise and rust by 1.6 rise; the exponents bend each
    // curve.
    fire = (float) Math.pow(FxGeom.clamp01(1f - t / (rise * 0.6f)), 1.4);
    ember = (float) Math.pow(FxGeom.clamp01(1f - t / (rise * 1.5f)), 1.6);
    rust = (float) Math.pow(FxGeom.clamp01(1f - t / (rise * 1.6f)), 0.8);
    // The cross-section roll angle grows with growth, plus a slow drift with time, so the cap
    // keeps churning after the rise.
    roll = 9.424778f * growth + 0.0006f * t;
    topR = Mth.lerp(rust, TOP_R, TOP_RUST_R);
    topG = Mth.lerp(rust, TOP_G, TOP_RUST_G);
    topB = Mth.lerp(rust, TOP_B, TOP_RUST_B);
    underR = Mth.lerp(rust, UNDER_R, UNDER_RUST_R);
    underG = Mth.lerp(rust, UNDER_G, UNDER_RUST_G);
    underB = Mth.lerp(rust, UNDER_B, UNDER_RUST_B);
    cx = ox;
    cy = oy + capH;
    cz = oz;

    final float dCam = Mth.sqrt(ctx.distSq(cx, cy, cz));
    // Beyond 2000 blocks from the cap centre nothing is drawn at all.
    if (dCam > 2000f) return;
    // детализация падает с расстоянием и внутри облака
    final float lod = dCam < 500f ? 1f : Math.max(0.45f, 1f - (dCam - 500f) / 1000f);
    // Detail is halved while the camera is within 1.8 rt of the cap centre.
    final float inside = dCam < rt * 1.8f ? 0.5f : 1f;
    detail = ctx.quality * lod * inside;
    // Fewer puffs are drawn larger to keep coverage. Detail 0.5 gives sizes 1.3 times as big.
    sizeBoost = 1f + (1f - detail) * 0.6f;
    // Ambient light runs from 0.45 in darkness to 1 under full sky light.
    amb = 0.45f + 0.55f * ctx.skyLight;

    renderFlash(ctx);
    renderHeat(ctx);
    renderWilsonCloud(ctx);
    renderThermalDome(ctx);
    renderMass(ctx);
    renderCap(ctx, cap, 1.0f, 1.0f, 1.0f);
    renderCap(ctx, curls, 1.08f, 0.42f, 1.7f);
    renderStem(ctx);
    renderStemFire(ctx);
    renderGround(ctx);
    renderBaseSurge(ctx);
    renderShockwaves(ctx);
    renderCondensation(ctx);
    renderIceCap(ctx);
    renderFireball(ctx);
    renderCore(ctx);
    renderLightning(ctx);
    renderAsh(ctx);
    renderDebris(ctx);
  }

  // Число пушков для текущей детализации.
  private static int count(Puffs s, float detail) {
    // Uses a prefix of the set, and never more than n even when quality pushes detail above 1.
    return Math.min(s.n, Math.round(s.n * detail));
  }

  /**
   * Fire atlas cell: 4 cells, each 0.25 wide in U.
   */
  private static float u0(byte sprite) {
    return sprite * 0.25f;
  }

  /**
   * Smoke atlas cell: 8 cells, each SMOKE_U wide.
   */
  private static float us(byte sprite) {
    return sprite * SMOKE_U;
  }

  // ── освещение ────────────────────────────────────────────────────────────

  /** Гасит пушок, когда камера ближе {@code hs*1.7} к его центру (до нуля на {@code hs*0.5}). */
  private static float near(FxContext ctx, float px, float py, float pz, float hs) {
    // Worked for hs = 10: distance 5 or less gives 0, distance 11 gives 0.5, and 17 or more gives
    // 1.
    final float d = Mth.sqrt(ctx.distSq(px, py, pz));
    return FxGeom.clamp01((d - hs * 0.5f) / (hs * 1.2f));
  }

  /** Освещение поверхности: диффузная полусфера по источнику света
   *  ({@code nx,ny,nz} — единичная нормаль). */
  private static float lit(FxContext ctx, float nx, float ny, float nz) {
    // Faces turned away from the sun still get 0.6, and faces toward it get up to 1.
    final float d = nx * ctx.sunX + ny * ctx.sunY + nz * ctx.sunZ;
    return 0.6f + 0.4f * Math.max(0f, d);
  }

  /**
   * Дымовой пушок: {@code up} задаёт тон (-1 = днище, 1 = кромка), {@code light} — освещённость,
   * {@code glow} — доля цвета огня.
   */
  private void smokePuff(FxContext ctx, VertexConsumer vc, float px, float py, float pz, float hs,
                         float rot, float up, float light, float glow, float a, float u) {
    // up = −1 gives the dark underside colour and up = 1 the rim colour.
    final float k = 0.5f + 0.5f * up;
    final float br = Mth.lerp(k, underR, topR);
    final float bg = Mth.lerp(k, underG, topG);
    final float bb = Mth.lerp(k, underB, topB);

    // Fraction of heat that is live fire rather than embers. The 0.001 avoids dividing by zero
    // once both have died out, and the glow colour then falls to the ember tone.
    final float ff = fire / (fire + ember + 0.001f);
    final float gr = Mth.lerp(ff, EMBER_R, FIRE_R);
    final float gg = Mth.lerp(ff, EMBER_G, FIRE_G);
    final float gb = Mth.lerp(ff, EMBER_B, FIRE_B);

    // glow blends from the lit smoke colour toward unlit fire colour, so hot puffs ignore
    // sunlight.
    final float r = Mth.lerp(glow, br * light, gr);
    final float g = Mth.lerp(glow, bg * light, gg);
    final float b = Mth.lerp(glow, bb * light, gb);

    FxGeom.billboardTex(vc, ctx, px, py, pz, hs, rot, r, g, b, a, u, u + SMOKE_U);
  }

  /** Почти белый пушок пара. */
  private void vaporPuff(FxContext ctx, VertexConsumer vc, float px, float py, float pz, float hs,
                         float rot, float light, float a, float u) {
    // Only the brightness varies; the hue stays the fixed vapour white.
    FxGeom.billboardTex(vc, ctx, px, py, pz, hs, rot,
      VAPOR_R * light, VAPOR_G * light, VAPOR_B * light, a, u, u + SMOKE_U);
  }

  /** Насколько ярко поджечь дым: чем горячее (fire/ember) — тем сильнее. */
  private float glowAmt(float facing) {
    // Worked: fire 0.5, ember 0.8 and facing 1 give 0.5 + 0.6 = 1.1, clamped to 1.
    return Math.min(1f, (fire * 1.0f + ember * 0.75f) * facing);
  }

  // ── вспышка и тепло ───────────────────────────────────────────────────────

  private void renderFlash(FxContext ctx) {
    // Draws the first 40 ticks of flash, then shrinking fire, ember and violet aura glows at the
    // cap centre.
    final VertexConsumer vc = ctx.glow();
    if (t < 40f) {
      final float k = t / 40f;
      // The exponential spike is 1 at t = 0 and about 0.14 at t = 10; the bell term then keeps a
      // later swell visible.
      final float fl = Math.max((float) Math.exp(-t / 5f), 0.85f * FxGeom.bell((t - 5f) / 26f));
      // The flash sprite shrinks from 3.6 R to 1.8 R over the 40 ticks.
      final float hs = R * (3.6f - 1.8f * k);
      FxGeom.billboardTex(vc, ctx, cx, cy, cz, hs, 0f, 1.0f, 0.98f, 0.92f, fl, 0f, 0.25f);
      if (t < 26f) {
        final float rayA = fl * 0.55f * (1f - t / 26f);
        final float rayHs = R * (2.8f + 2.0f * k);
        for (int i = 0; i < 7; i++) {
          // The seven copies step by π/7, spreading over half a turn, and turn slowly with t. They
          // use the 0.75–1 U cell of the glow texture.
          final float ang = i * Mth.TWO_PI / 14f + t * 0.015f;
          FxGeom.billboardTex(vc, ctx, cx, cy, cz, rayHs, ang, 1.0f, 0.97f, 0.9f, rayA,
            0.75f, 1.0f);
        }
      }
    }
    if (fire > 0.01f) {
      FxGeom.billboardTex(vc, ctx, cx, cy, cz, rt * 2.6f, 0f, 1.0f, 0.88f, 0.65f,
        fire * 0.6f * fadeIn, 0f, 0.25f);
    }
    if (ember > 0.01f) {
      FxGeom.billboardTex(vc, ctx, cx, cy, cz, rt * 2.2f, 0f, 1.0f, 0.35f, 0.08f,
        ember * 0.35f * fadeIn, 0f, 0.25f);
    }
    // The violet aura lasts only the first 30% of the rise, with alpha falling as the square of
    // its remaining time.
    final float aura = FxGeom.clamp01(1f - t / (rise * 0.3f));
    if (aura > 0.01f) {
      final float flick = 0.8f + 0.2f * Mth.sin(t * 0.9f);
      FxGeom.billboardTex(vc, ctx, cx, cy, cz, rt * 1.9f, t * 0.01f,
        0.55f, 0.4f, 1.0f, aura * aura * 0.4f * flick * fadeIn, 0f, 0.25f);
    }
  }

  private void renderHeat(FxContext ctx) {
    // Ground heat is gone by half the rise time.
    final float heat = (float) Math.pow(FxGeom.clamp01(1f - t / (rise * 0.5f)), 1.2);
    if (heat < 0.01f) return;
    final VertexConsumer gl = ctx.glow();
    final float k = FxGeom.easeOutQuad(t / 20f);
    final float rad = R * (1.5f + 1.5f * k);
    // An additive ground disc 1.3 times the glow radius, plus two glows above it that rise with
    // it.
    FxGeom.discFlat(ctx.additive(), ctx.matrix, ox, oy + 0.6f, oz, rad * 1.3f,
      1.0f, 0.5f, 0.15f, heat * 0.55f, 0f, 56);
    FxGeom.billboardTex(gl, ctx, ox, oy + rad * 0.3f, oz, rad,
      0f, 1.0f, 0.55f, 0.2f, heat * 0.5f, 0f, 0.25f);
    FxGeom.billboardTex(gl, ctx, ox, oy + rad * 0.15f, oz, rad * 1.8f,
      0f, 1.0f, 0.45f, 0.12f, heat * 0.22f, 0f, 0.25f);
  }

  // ── купол, облако Вильсона и ударные волны ────────────────────────────────

  private float shockRadius() {
    // Reaches its full 4.5 R by half the rise (270 blocks for R = 60) and eases out.
    final float sw = FxGeom.clamp01(t / (rise * 0.5f));
    return R * 4.5f * FxGeom.easeOutQuad(sw);
  }

  /** Облако Вильсона: пар на полусфере за фронтом ударной волны, ненадолго после вспышки. */
  private void renderWilsonCloud(FxContext ctx) {
    // The bell window opens at tick 6 and scales with 30% of the rise, so the vapour shell shows
    // briefly after the flash.
    final float win = (t - 6f) / (rise * 0.3f);
    final float aW = FxGeom.bell(win);
    if (aW < 0.01f) return;
    final VertexConsumer vc = ctx.smoke();
    final int n = count(wilson, detail);
    // Sits at 82% of the shock radius and is squashed vertically to 0.75, with a ±5% wobble per
    // puff.
    final float rd = shockRadius() * 0.82f;
    final float hsBase = rd * 0.16f * sizeBoost;
    for (int i = 0; i < n; i++) {
      final float wob = 0.95f + 0.05f * Mth.sin(t * 0.1f + i);
      final float px = ox + wilson.first[i] * rd * wob;
      final float py = oy + wilson.second[i] * rd * 0.75f * wob;
      final float pz = oz + wilson.third[i] * rd * wob;
      final float hs = hsBase * (0.6f + 0.7f * wilson.size[i]);
      final float a = 0.5f * aW * near(ctx, px, py, pz, hs);
      if (a < 0.01f) continue;
      final float l = lit(ctx, wilson.first[i], wilson.second[i], wilson.third[i])
        * wilson.shade[i] * amb;
      vaporPuff(ctx, vc, px, py, pz, hs, wilson.rot[i], l, a, us(wilson.sprite[i]));
    }
  }

  /** Радиус купола. С кольцами профиля купол расширяется ступенями вслед за каждым
   *  кольцом, иначе — плавно до {@code domeMax}; дальше медленно растёт. */
  private float domeRadius() {
    // Worked with delays {20, 40}, radii {100, 200} and domeMax 224, so scale = 1. Before tick 20
    // the radius eases toward 85. Ticks 20–40 go from 85 to 105, ticks 40–58 go from 105 to 224,
    // and afterwards it creeps by 0.02 per tick. This assumes ascending delays and at least as
    // many radii as delays.
    if (p.ringDelays != null && p.dome) {
      final int[] d = p.ringDelays;
      final float[] r = p.ringRadii;
      // scale exceeds 1 when domeMax came from 0.9 R rather than the outer ring, and it stretches
      // every step evenly.
      final float scale = domeMax / (r[r.length - 1] * 1.12f);
      if (t < d[0]) return r[0] * 0.85f * scale * FxGeom.easeOutCubic(t / d[0]);
      for (int k = 0; k < d.length; k++) {
        // Step k lasts until the next ring's delay. The last step lasts 18 ticks, matching domeEnd
        // from the constructor, and ends at domeMax so the creep below carries on without a jump.
        final float end = (k + 1 < d.length) ? d[k + 1] : d[k] + 18f;
        if (t < end) {
          final float from = (k == 0) ? r[0] * 0.85f : r[k - 1] * 1.05f;
          final float to = (k + 1 < d.length) ? r[k] * 1.05f : domeMax / scale;
          final float pr = FxGeom.easeOutCubic((t - d[k]) / (end - d[k]));
          return Mth.lerp(pr, from, to) * scale;
        }
      }
      return domeMax + (t - domeEnd) * 0.02f;
    }
    // Without rings the dome eases out to domeMax at domeEnd, then creeps by 0.03 × spd per tick.
    return domeMax * FxGeom.easeOutCubic(t / domeEnd) + Math.max(0f, t - domeEnd) * 0.03f * spd;
  }

  /**
   * Тепловой купол: полупрозрачная оболочка, светящееся кольцо у земли, пылевая стенка
   * по краю и языки огня по поверхности.
   */
  private void renderThermalDome(FxContext ctx) {
    // Holds for 10 ticks after domeEnd, then fades over 90 ticks with a dome or 70 without.
    final float fadeD = 1.0f - FxGeom.clamp01((t - domeEnd - 10f) / (p.dome ? 90f : 70f));
    if (fadeD < 0.01f) return;
    final Matrix4f m = ctx.matrix;
    final float rd = domeRadius();
    // Heat cools linearly until domeEnd + 60, tinting the shell and flames from white-yellow to
    // orange.
    final float heat = FxGeom.clamp01(1f - t / (domeEnd + 60f));

    // Shell alpha ramps in over 6 ticks; the last-but-two values look like tessellation counts for
    // the shell.
    final float shellA = 0.20f * fadeD * Math.min(1f, t / 6f);
    FxGeom.dome(ctx.translucent(), m, ox, oy, oz, rd * 0.97f,
      1.0f, 0.6f + 0.35f * heat, 0.25f + 0.6f * heat,
      shellA, shellA * 0.25f, 10, 48);
    FxGeom.ringFlat(ctx.additive(), m, ox, oy + 0.5f, oz,
      rd * 0.92f, rd * 0.99f, rd * 1.06f, 1.0f, 0.85f, 0.55f, 0f, 0.9f * fadeD, 0f, 80);
    // The dust wall height shrinks with the dome's own fade.
    final float wallH = R * 0.22f * fadeD;
    final float dl = amb * 0.9f;
    FxGeom.wallRing(ctx.translucent(), m, ox, oy, oz,
      rd * 1.02f, wallH, DUST_R * dl, DUST_G * dl, DUST_B * dl,
      0.45f * fadeD, 0f, 80);

    // Языки пламени по поверхности купола.
    final VertexConsumer fireVc = ctx.fire();
    // Flames keep at least half their count even at low detail.
    final int n = count(domeFire, Math.max(detail, 0.5f));
    final float g = 0.3f + 0.7f * (float) Math.pow(heat, 0.6);
    final float b = 0.05f + 0.9f * heat * heat;
    final float hsBase = rd * 0.20f * sizeBoost;
    for (int i = 0; i < n; i++) {
      final float dy = domeFire.second[i];
      final float wob = 0.92f + 0.08f * Mth.sin(t * 0.25f + i * 1.3f);
      final float px = ox + domeFire.first[i] * rd * wob;
      final float py = oy + dy * rd * wob;
      final float pz = oz + domeFire.third[i] * rd * wob;
      final float hs = hsBase * (0.6f + 0.6f * domeFire.size[i]);
      // Flames near the top (dy close to 1) are more opaque than those at the rim.
      final float a = 0.85f * fadeD * (0.6f + 0.4f * dy) * near(ctx, px, py, pz, hs);
      if (a < 0.01f) continue;
      final float u = u0(domeFire.sprite[i]);
      FxGeom.billboardTex(fireVc, ctx, px, py, pz, hs,
        domeFire.rot[i] + domeFire.spin[i] * t, 1.0f, g, b, a, u, u + 0.25f);
    }
    // Общее свечение купола.
    FxGeom.billboardTex(ctx.glow(), ctx, ox, oy + rd * 0.35f, oz, rd * 1.6f,
      0f, 1.0f, 0.8f, 0.5f, 0.45f * fadeD, 0f, 0.25f);
  }

  // ── тело гриба ───────────────────────────────────────────────────────────

  /** Плотное тело шапки: пушки внутри сплюснутого эллипсоида вокруг центра шапки. */
  private void renderMass(FxContext ctx) {
    // Draws the dense cap core that keeps the torus from looking hollow.
    final VertexConsumer vc = ctx.smoke();
    final int n = count(mass, detail);
    // Flattened ellipsoid: horizontal radius 0.8 Rm, vertical radius rt, centred 0.35 rt above the
    // cap centre.
    final float hr = Rm * 0.8f;
    final float vr = rt * 1.0f;
    final float capScale = (0.55f + 0.45f * growth) * sizeBoost;
    for (int i = 0; i < n; i++) {
      final float th = mass.first[i] + t * 0.0004f;
      final float ph = mass.second[i];
      final float cph = Mth.cos(ph), sph = Mth.sin(ph);
      final float rad = mass.third[i];
      // The puff's direction doubles as its surface normal for lighting and shading.
      final float nx = cph * Mth.cos(th), ny = sph, nz = cph * Mth.sin(th);
      final float px = cx + nx * hr * rad;
      final float py = cy + rt * 0.35f + ny * vr * rad;
      final float pz = cz + nz * hr * rad;
      final float hs = rt * (0.45f + 0.35f * mass.size[i]) * capScale;
      final float nf = near(ctx, px, py, pz, hs);
      final float a = 0.72f * fadeIn * fade * nf;
      if (a < 0.01f) continue;
      final float light = lit(ctx, nx, ny, nz) * mass.shade[i] * amb;
      // жар сильнее в глубине и снизу
      final float glow = glowAmt((0.30f + 0.70f * (1f - rad))
        * (0.6f + 0.4f * (0.5f - 0.5f * ny)));
      smokePuff(ctx, vc, px, py, pz, hs, mass.rot[i] + mass.spin[i] * t, ny, light, glow, a,
        us(mass.sprite[i]));
    }
  }

  /**
   * Облачная масса на торе шапки. {@code set.first} — угол вокруг оси гриба,
   * {@code second} — угол в сечении тора, {@code third} — глубина внутри массы.
   * {@code tube} масштабирует радиус сечения, {@code sz} — размер спрайта,
   * {@code rollMul} ускоряет вихревое перетекание.
   */
  private void renderCap(FxContext ctx, Puffs set, float tube, float sz, float rollMul) {
    // Draws puffs on a torus around the cap centre, rolling in the cross-section to make the cap
    // churn.
    final VertexConsumer vc = ctx.smoke();
    final int n = count(set, detail);
    final float capScale = (0.55f + 0.45f * growth) * sizeBoost;
    final float rollHere = roll * rollMul;
    for (int i = 0; i < n; i++) {
      final float theta = set.first[i];
      // Deeper puffs (larger third) roll up to 30% faster than shallow ones, which smears the ring
      // into curls.
      final float phi = set.second[i] + rollHere * (0.85f + 0.3f * set.third[i]);
      final float cph = Mth.cos(phi), sph = Mth.sin(phi);
      final float cth = Mth.cos(theta), sth = Mth.sin(theta);
      // Each puff's tube radius is 0.7–1.1 of rt × tube.
      final float rti = rt * tube * (0.7f + 0.4f * set.third[i]);
      final float rad = Rm + rti * cph;
      final float px = cx + cth * rad;
      final float pz = cz + sth * rad;
      // Vertical offset is squashed to 85% so the torus is slightly flat.
      final float py = cy + rti * sph * 0.85f;
      final float hs = rt * (0.40f + 0.30f * set.size[i]) * capScale * sz;
      final float nf = near(ctx, px, py, pz, hs);
      final float a = 0.64f * fadeIn * fade * nf;
      if (a < 0.01f) continue;
      final float nx = cph * cth, ny = sph, nz = cph * sth;
      final float light = lit(ctx, nx, ny, nz) * set.shade[i] * amb;
      // нижняя и внутренняя стороны тора подсвечены огнём
      final float glow = glowAmt((0.15f + 0.85f * (0.5f - 0.5f * sph))
        * (0.5f + 0.5f * (0.5f - 0.5f * cph)));
      smokePuff(ctx, vc, px, py, pz, hs, set.rot[i] + set.spin[i] * t, sph, light, glow, a,
        us(set.sprite[i]));
    }
  }

  // ── ствол ────────────────────────────────────────────────────────────────

  /** Ствол: пушки ползут от земли к шапке, у основания шире и пыльнее. */
  private void renderStem(FxContext ctx) {
    // Puffs climb from the ground to just under the cap and wrap around, so the stem flows without
    // new puffs.
    final VertexConsumer vc = ctx.smoke();
    final int n = count(stem, detail);
    // Skips the stem until it is at least one block tall, which also guards the span-based
    // positions.
    final float stemTop = cy - rt * 0.25f;
    final float span = stemTop - oy;
    if (span < 1f) return;
    // Each puff climbs half the stem during one rise duration.
    final float creep = 0.5f / rise;
    final float rsBase = R * 0.17f * (0.45f + 0.55f * growth);
    final float startFade = Math.min(1f, t / 10f);
    for (int i = 0; i < n; i++) {
      // фаза подъёма по стволу
      final float u = FxGeom.frac(stem.first[i] + t * creep);
      // появляется у земли, растворяется у шапки
      final float endF = FxGeom.clamp01(u * 12f) * FxGeom.clamp01((1f - u) * 6f);
      final float py = oy + u * span;
      // ствол расширяется книзу
      final float d1 = 1f - u;
      // The flare is 1.9 times wider at the ground than at the top, narrowing with the cube of the
      // height.
      final float rs = rsBase * (1f + 0.9f * d1 * d1 * d1);
      // закрутка вдоль высоты и медленное вращение
      final float ang = stem.second[i] + u * 2.2f + t * 0.0015f;
      // sqrt of a uniform value spreads puffs evenly over the disk instead of crowding the axis.
      final float rad = rs * Mth.sqrt(stem.third[i]);
      final float ca = Mth.cos(ang), sa = Mth.sin(ang);
      final float px = ox + ca * rad;
      final float pz = oz + sa * rad;
      final float hs = rs * (0.70f + 0.45f * stem.size[i]) * sizeBoost;
      final float nf = near(ctx, px, py, pz, hs);
      final float a = 0.68f * fade * endF * nf * startFade;
      if (a < 0.01f) continue;
      final float light = lit(ctx, ca * 0.9f, 0.35f, sa * 0.9f) * stem.shade[i] * amb;
      // внизу больше пыли, вверху — цвет шапки; жар сильнее у шапки
      final float dustMix = 0.6f * (1f - u);
      final float glow = glowAmt(0.35f + 0.65f * u);
      final float k = 0.5f + 0.5f * (-0.2f + 0.5f * u);
      final float br = Mth.lerp(dustMix, Mth.lerp(k, underR, topR), DUST_R);
      final float bg = Mth.lerp(dustMix, Mth.lerp(k, underG, topG), DUST_G);
      final float bb = Mth.lerp(dustMix, Mth.lerp(k, underB, topB), DUST_B);
      final float ff = fire / (fire + ember + 0.001f);
      final float r = Mth.lerp(glow, br * light, Mth.lerp(ff, EMBER_R, FIRE_R));
      final float g = Mth.lerp(glow, bg * light, Mth.lerp(ff, EMBER_G, FIRE_G));
      final float b = Mth.lerp(glow, bb * light, Mth.lerp(ff, EMBER_B, FIRE_B));
      final float uu = us(stem.sprite[i]);
      FxGeom.billboardTex(vc, ctx, px, py, pz, hs, stem.rot[i] + stem.spin[i] * t,
        r, g, b, a, uu, uu + SMOKE_U);
    }
  }

  // ── огонь внутри ствола ──────────────────────────────────────────────────

  private void renderStemFire(FxContext ctx) {
    // Stem fire lives until 80% of the rise.
    final float heat = (float) Math.pow(FxGeom.clamp01(1f - t / (rise * 0.8f)), 1.3);
    if (heat < 0.01f) return;
    final float stemTop = cy - rt * 0.2f;
    final float span = stemTop - oy;
    if (span < 1f) return;
    final VertexConsumer fireVc = ctx.fire();
    final int n = count(stemFire, Math.max(detail, 0.5f));
    final float rsBase = R * 0.13f * (0.5f + 0.5f * growth);
    // Climbs 1.2 stems per rise, over twice as fast as the smoke, and stays in a thinner column of
    // radius 0.13 R or less.
    final float creep = 1.2f / rise;
    final float g = 0.35f + 0.65f * (float) Math.pow(heat, 0.5);
    final float b = 0.05f + 0.8f * heat * heat;
    for (int i = 0; i < n; i++) {
      final float u = FxGeom.frac(stemFire.first[i] + t * creep);
      final float endF = FxGeom.clamp01(u * 6f) * FxGeom.clamp01((1f - u) * 4f);
      final float py = oy + u * span;
      final float rs = rsBase * (1f + 0.5f * (1f - u));
      final float ang = stemFire.second[i] + t * 0.01f;
      final float rad = rs * Mth.sqrt(stemFire.third[i]) * 0.8f;
      final float px = ox + Mth.cos(ang) * rad;
      final float pz = oz + Mth.sin(ang) * rad;
      final float hs = rs * (0.8f + 0.6f * stemFire.size[i]) * sizeBoost;
      final float a = heat * 0.8f * endF * fadeIn * near(ctx, px, py, pz, hs);
      if (a < 0.01f) continue;
      final float u0 = u0(stemFire.sprite[i]);
      FxGeom.billboardTex(fireVc, ctx, px, py, pz, hs, stemFire.rot[i] + stemFire.spin[i] * t,
        1.0f, g, b, a, u0, u0 + 0.25f);
    }
    // One broad glow centred at mid-stem covers the whole burning column.
    FxGeom.billboardTex(ctx.glow(), ctx, ox, oy + span * 0.5f, oz, span * 0.55f, 0f,
      1.0f, 0.65f, 0.3f, heat * 0.35f, 0f, 0.25f);
  }

  // ── пылевые волны у земли ────────────────────────────────────────────────

  private void renderGround(FxContext ctx) {
    // Four rings of dust puffs race outward along the ground, each wave later and farther than the
    // one before.
    final VertexConsumer vc = ctx.smoke();
    final int n = count(ground, detail);
    // The glow colour depends only on frame state, so it is computed once outside the loop.
    final float ff = fire / (fire + ember + 0.001f);
    final float gr = Mth.lerp(ff, EMBER_R, FIRE_R);
    final float gg = Mth.lerp(ff, EMBER_G, FIRE_G);
    final float gb = Mth.lerp(ff, EMBER_B, FIRE_B);
    for (int i = 0; i < n; i++) {
      final int w = ground.wave[i];
      // четыре волны: каждая следующая позже, дольше и дальше
      final float delay = (w == 0) ? 0f : (w == 1) ? 20f : (w == 2) ? 50f : 90f;
      final float dur = rise * ((w == 0) ? 0.9f : (w == 1) ? 1.0f : (w == 2) ? 1.15f : 1.3f);
      final float reach = R * ((w == 0) ? 1.2f : (w == 1) ? 2.2f : (w == 2) ? 3.2f : 4.2f);
      final float tt = t - delay;
      if (tt < 0) continue;
      final float pr = FxGeom.clamp01(tt / dur);
      // Each puff lands 0.9–1.1 of the wave's reach.
      final float rad = reach * FxGeom.easeOutCubic(pr) * (0.9f + 0.2f * ground.second[i]);
      final float ang = ground.first[i];
      final float ca = Mth.cos(ang), sa = Mth.sin(ang);
      final float hs = R * (0.06f + 0.12f * pr) * (0.7f + 0.6f * ground.third[i])
        * ((w == 0) ? 1.4f : 1.0f) * sizeBoost;
      final float px = ox + ca * rad;
      final float pz = oz + sa * rad;
      // внешние волны поднимаются стенкой
      final float wall = (w == 0) ? 0f : ground.third[i] * hs * 1.8f * (1f - pr * 0.6f);
      final float py = oy + hs * 0.55f + 0.3f + wall;
      // The first wave keeps 30% of its opacity at full reach, and the others fade fully.
      final float linger = (w == 0) ? 1f - 0.7f * pr : 1f - pr;
      final float nf = near(ctx, px, py, pz, hs);
      // Alpha ramps in over 8 ticks after the wave's delay.
      final float a = 0.66f * Math.min(1f, tt / 8f) * (float) Math.pow(linger, 0.7) * fade * nf;
      if (a < 0.01f) continue;
      final float light = lit(ctx, ca * 0.7f, 0.7f, sa * 0.7f) * ground.shade[i] * amb;
      // первая волна подсвечена жаром сильнее остальных
      final float glow = (w == 0) ? glowAmt(0.6f * (1f - pr)) : glowAmt(0.25f * (1f - pr));
      final float u = us(ground.sprite[i]);
      final float r = Mth.lerp(glow, DUST_R * light, gr);
      final float g = Mth.lerp(glow, DUST_G * light, gg);
      final float b = Mth.lerp(glow, DUST_B * light, gb);
      FxGeom.billboardTex(vc, ctx, px, py, pz, hs, ground.rot[i] + ground.spin[i] * t,
        r, g, b, a, u, u + SMOKE_U);
    }
  }

  /** Плоский пылевой диск базовой волны у земли. */
  private void renderBaseSurge(FxContext ctx) {
    // A flat dust disc grows to 3.6 R over 1.3 × rise. Its opacity drops by up to 80% after the
    // rise, and the method skips it once alpha falls below 0.01.
    final float k = FxGeom.easeOutCubic(t / (rise * 1.3f));
    final float a = 0.2f * Math.min(1f, t / 25f) * (1f - post * 0.8f) * fade;
    if (a < 0.01f) return;
    final float rad = R * 3.6f * k;
    final float light = amb * 0.95f;
    FxGeom.discFlat(ctx.translucent(), ctx.matrix, ox, oy + 1.2f, oz, rad,
      DUST_R * light, DUST_G * light, DUST_B * light, a, 0f, 56);
  }

  /** Ударная волна по поверхности, вспышка у земли и кольца профиля. */
  private void renderShockwaves(FxContext ctx) {
    final Matrix4f m = ctx.matrix;
    final float dl = amb * 0.95f;
    // The ground shock front, its trailing dust band and a low wall all vanish once sw reaches 1,
    // at half the rise.
    final float sw = FxGeom.clamp01(t / (rise * 0.5f));
    final float rs = shockRadius();
    final float aS = (1f - sw) * (1f - sw) * 0.9f;
    if (aS > 0.01f) {
      FxGeom.ringFlat(ctx.additive(), m, ox, oy + 0.5f, oz, rs * 0.95f,
        rs * 0.985f, rs * 1.015f, 1.0f, 0.92f, 0.78f, 0f, aS, 0f, 80);
      FxGeom.ringFlat(ctx.translucent(), m, ox, oy + 0.7f, oz, rs * 0.7f, rs * 0.93f, rs * 0.985f,
        DUST_R * dl, DUST_G * dl, DUST_B * dl, 0f, aS * 0.45f, 0f, 80);
      FxGeom.wallRing(ctx.translucent(), m, ox, oy, oz,
        rs * 0.97f, R * 0.18f * (1f - sw * 0.5f), DUST_R * dl, DUST_G * dl, DUST_B * dl,
        aS * 0.5f, 0f, 80);
    }
    // A bright ground disc during the first 40 ticks. Its growth argument reaches 1 at tick 20,
    // and its alpha falls as the square of the time left.
    if (t < 40f) {
      final float k = t / 40f;
      FxGeom.discFlat(ctx.additive(), m, ox, oy + 0.4f, oz, R * 1.6f * FxGeom.easeOutQuad(k * 2f),
        1.0f, 0.85f, 0.6f, (1f - k) * (1f - k) * 0.75f, 0f, 48);
    }
    // Each profile ring lives 50 ticks from its delay, widening from 0.85 to 1.35 of its radius.
    // At tt = 25 its alpha factor is 0.25. ringRadii must be at least as long as ringDelays.
    if (p.ringDelays != null) {
      for (int k = 0; k < p.ringDelays.length; k++) {
        final float tt = t - p.ringDelays[k];
        if (tt < 0 || tt > 50) continue;
        final float pr = tt / 50f;
        final float rr = p.ringRadii[k] * (0.85f + 0.5f * FxGeom.easeOutQuad(pr));
        final float a = (1f - pr) * (1f - pr);
        FxGeom.ringFlat(ctx.additive(), m, ox, oy + 0.5f, oz, rr * 0.94f,
          rr * 0.99f, rr * 1.03f, 1.0f, 0.75f, 0.45f, 0f,
          a * 0.9f, 0f, 72);
        FxGeom.ringFlat(ctx.translucent(), m, ox, oy + 0.8f, oz, rr * 0.75f, rr * 0.94f,
          rr * 0.99f, DUST_R * dl, DUST_G * dl, DUST_B * dl, 0f, a * 0.5f, 0f, 72);
        FxGeom.wallRing(ctx.translucent(), m, ox, oy, oz,
          rr, R * 0.12f * (1f - pr * 0.5f),
          DUST_R * dl, DUST_G * dl, DUST_B * dl,
          a * 0.55f, 0f, 72);
      }
    }
  }

  // ── конденсационные кольца вокруг ствола ─────────────────────────────────

  private void renderCondensation(FxContext ctx) {
    // Condensation starts only once the cap centre is 0.9 R high.
    if (capH < R * 0.9f) return;
    final VertexConsumer vc = ctx.smoke();
    final int n = count(rings, detail);
    for (int i = 0; i < n; i++) {
      final int w = rings.wave[i];
      final boolean skirt = w >= 3;
      // волны 0–2 — кольца на разной высоте, расширяющиеся со временем;
      // волны 3–4 — «юбка», опускающаяся ниже
      final float h0, win, rr, hs;
      if (!skirt) {
        h0 = (w == 0) ? 0.42f : (w == 1) ? 0.62f : 0.80f;
        // Ring waves sit at 42%, 62% and 80% of cap height and open at 0.26, 0.37 and 0.48 of the
        // rise. Each spreads from 0.55 R to 1.4 R.
        win = (t - rise * (0.26f + 0.11f * w)) / (rise * 0.55f);
        rr = R * (0.55f + 0.85f * FxGeom.clamp01(win)) * (0.92f + 0.16f * rings.second[i]);
        hs = R * 0.13f * (0.7f + 0.6f * rings.size[i]) * sizeBoost;
      } else {
        final int s = w - 3;
        final float base = (s == 0) ? 0.30f : 0.50f;
        // The two skirt waves open at 0.45 and 0.65 of the rise. Each sinks by up to 0.18 of cap
        // height and spans radii 0.2–1.1 R, lower as the radius grows.
        win = (t - rise * (0.45f + 0.2f * s)) / (rise * 0.7f);
        final float drop = FxGeom.clamp01(win) * 0.18f;
        final float k = rings.second[i];
        h0 = base - k * 0.16f - drop;
        rr = R * (0.2f + 0.9f * k);
        hs = R * 0.10f * (0.7f + 0.6f * rings.size[i]) * sizeBoost;
      }
      float a = FxGeom.bell(win) * 0.55f;
      if (a < 0.01f) continue;
      // Each puff is jittered by ±0.04 R vertically so the rings have thickness.
      final float ry = oy + capH * h0 + (rings.third[i] - 0.5f) * R * 0.08f;
      final float ang = rings.first[i] + t * 0.0004f;
      final float px = ox + Mth.cos(ang) * rr;
      final float pz = oz + Mth.sin(ang) * rr;
      a *= near(ctx, px, ry, pz, hs) * fade;
      if (a < 0.01f) continue;
      final float l = lit(ctx, Mth.cos(ang) * 0.6f, 0.8f, Mth.sin(ang) * 0.6f)
        * rings.shade[i] * amb;
      vaporPuff(ctx, vc, px, ry, pz, hs, rings.rot[i], l, a, us(rings.sprite[i]));
    }
  }

  // ── шапка пара над облаком ───────────────────────────────────────────────

  private void renderIceCap(FxContext ctx) {
    if (icecap.n == 0) return;
    // The vapour cap appears over the last 20% of the rise and stays at full size afterwards,
    // since tr is clamped.
    final float k = FxGeom.clamp01((tr - 0.8f) / 0.2f);
    if (k < 0.01f) return;
    final VertexConsumer vc = ctx.smoke();
    final int n = count(icecap, detail);
    for (int i = 0; i < n; i++) {
      // sqrt gives an even disk fill, and the rad² / (3 Rm) term drops the edges to form a shallow
      // dome over the cap.
      final float rad = Rm * 0.9f * Mth.sqrt(icecap.second[i]) * k;
      final float ang = icecap.first[i] + t * 0.0003f;
      final float px = cx + Mth.cos(ang) * rad;
      final float pz = cz + Mth.sin(ang) * rad;
      final float py = cy + rt * (1.05f + 0.15f * icecap.third[i]) - rad * rad / (Rm * 3.0f);
      final float hs = rt * (0.30f + 0.30f * icecap.size[i]) * sizeBoost;
      final float nf = near(ctx, px, py, pz, hs);
      final float a = 0.55f * k * fade * nf;
      if (a < 0.01f) continue;
      final float l = lit(ctx, 0f, 1f, 0f) * icecap.shade[i] * amb;
      vaporPuff(ctx, vc, px, py, pz, hs, icecap.rot[i], l, a, us(icecap.sprite[i]));
    }
  }

  // ── огненный шар и сердцевина ────────────────────────────────────────────

  private void renderFireball(FxContext ctx) {
    // The fireball shows while either fire or half the ember level is above 0.005.
    final float glow = Math.max(fire, ember * 0.5f);
    if (glow < 0.005f) return;
    final int n = count(fireball, Math.max(detail, 0.5f));
    final float rf = rt * 1.05f;
    final float g = 0.25f + 0.75f * (float) Math.pow(fire, 0.6);
    final float b = 0.05f + 0.95f * fire * fire;
    final VertexConsumer fireVc = ctx.fire();
    final VertexConsumer sootVc = ctx.smoke();
    // сажи больше всего при fire = 0.5
    final float soot = 4f * fire * (1f - fire) * 0.5f;
    for (int i = 0; i < n; i++) {
      final float wob = 0.94f + 0.06f * Mth.sin(t * 0.2f + i * 1.7f);
      final float px = cx + fireball.first[i] * rf * wob;
      final float py = cy + fireball.second[i] * rf * 0.9f * wob;
      final float pz = cz + fireball.third[i] * rf * wob;
      final float hs = rf * (0.32f + 0.30f * fireball.size[i]) * sizeBoost;
      final float nf = near(ctx, px, py, pz, hs);
      final float a = glow * 0.9f * fadeIn * nf;
      final float rot = fireball.rot[i] + fireball.spin[i] * t;
      final float u = u0(fireball.sprite[i]);
      if (a > 0.01f) {
        FxGeom.billboardTex(fireVc, ctx, px, py, pz, hs, rot, 1.0f, g, b, a, u, u + 0.25f);
      }
      // Only even-index puffs carry soot. Adding i & 4 (0 or 4) and masking to 0–7 maps each fire
      // cell onto a smoke cell.
      if (soot > 0.02f && (i & 1) == 0) {
        final float sa = soot * nf * fadeIn;
        final float light = lit(ctx, fireball.first[i], fireball.second[i], fireball.third[i]) * amb;
        final float su = us((byte) ((fireball.sprite[i] + (i & 4)) & 7));
        FxGeom.billboardTex(sootVc, ctx, px, py, pz, hs * 0.9f, rot * 0.1f,
          SOOT_R * light, SOOT_G * light, SOOT_B * light, sa, su, su + SMOKE_U);
      }
    }
  }

  /**
   * The hot core lasts slightly longer than the fireball, since it uses 60% of ember rather than
   * 50%.
   */
  private void renderCore(FxContext ctx) {
    final float glow = Math.max(fire, ember * 0.6f);
    if (glow < 0.01f) return;
    final VertexConsumer vc = ctx.fire();
    final int n = count(core, Math.max(detail, 0.5f));
    final float rc = rt * 0.75f;
    final float g = 0.3f + 0.7f * fire;
    final float b = 0.1f + 0.9f * fire;
    for (int i = 0; i < n; i++) {
      // Radius fractions come from the cube-root shade, with a ±10% pulse per puff.
      final float rad = rc * core.shade[i] * (0.9f + 0.1f * Mth.sin(t * 0.15f + i));
      final float px = cx + core.first[i] * rad;
      final float py = cy + core.second[i] * rad * 0.85f;
      final float pz = cz + core.third[i] * rad;
      final float hs = rc * (0.45f + 0.40f * core.size[i]) * sizeBoost;
      final float a = glow * 0.9f * fadeIn * near(ctx, px, py, pz, hs);
      if (a < 0.01f) continue;
      final float u = u0(core.sprite[i]);
      FxGeom.billboardTex(vc, ctx, px, py, pz, hs, core.rot[i] + core.spin[i] * t,
        1.0f, g, b, a, u, u + 0.25f);
    }
  }

  // ── молнии ───────────────────────────────────────────────────────────────

  private void renderLightning(FxContext ctx) {
    // Lightning is active from 12% to 135% of the rise, peaking under the bell envelope.
    if (t < rise * 0.12f || t > rise * 1.35f) return;
    // набор молний меняется раз в 2 тика
    final int frame = (int) (t / 2f);
    // Worked: sc = 1 gives a 0.48 chance for each of 2 bolt slots; sc = 4 gives 0.75 for each of 5
    // slots.
    final float pBolt = Math.min(0.75f, 0.28f + 0.2f * sc);
    final int maxBolts = 1 + Math.round(sc);
    final float env = FxGeom.bell((t - rise * 0.12f) / (rise * 1.23f));
    for (int b = 0; b < maxBolts; b++) {
      // Different salt offsets give each bolt property its own random value from the same frame.
      if (hash(frame, b, seedI) > pBolt) continue;
      final float flick = (0.55f + 0.45f * hash(frame, b + 3, seedI)) * env;
      // начало — под шапкой
      final float th = hash(frame, b + 11, seedI) * Mth.TWO_PI;
      final float rr = Rm * (0.25f + 0.65f * hash(frame, b + 23, seedI));
      final float sx = cx + Mth.cos(th) * rr;
      final float sy = cy - rt * 0.55f;
      final float sz = cz + Mth.sin(th) * rr;
      // чаще бьёт в землю, иначе — внутри облака
      final float ex, ey, ez;
      // 65% of bolts strike the ground near the origin; the rest arc to another point under the
      // cap.
      if (hash(frame, b + 37, seedI) < 0.65f) {
        final float th2 = th + (hash(frame, b + 41, seedI) - 0.5f) * 1.6f;
        final float r2 = Rm * (0.15f + 0.7f * hash(frame, b + 43, seedI));
        ex = ox + Mth.cos(th2) * r2; ey = oy; ez = oz + Mth.sin(th2) * r2;
      } else {
        final float th2 = hash(frame, b + 47, seedI) * Mth.TWO_PI;
        final float r2 = Rm * (0.3f + 0.6f * hash(frame, b + 53, seedI));
        ex = cx + Mth.cos(th2) * r2; ey = cy - rt * 0.4f; ez = cz + Mth.sin(th2) * r2;
      }
      drawBolt(ctx, sx, sy, sz, ex, ey, ez, 12, frame, b * 131, flick);
    }
  }

  /** Ломаная молния с ответвлениями. */
  private void drawBolt(FxContext ctx, float ax, float ay, float az,
                        float bx, float by, float bz, int segs, int frame, int salt, float a) {
    // Splits the line into segs pieces, jitters interior joints and draws each piece twice, as a
    // wide faint glow and a thin white core.
    final VertexConsumer add = ctx.additive();
    final float dx = bx - ax, dy = by - ay, dz = bz - az;
    final float len = Mth.sqrt(dx * dx + dy * dy + dz * dz);
    final float amp = len * 0.11f;
    final float hwGlow = R * 0.014f, hwCore = R * 0.0045f;
    float px = ax, py = ay, pz = az;
    for (int i = 1; i <= segs; i++) {
      final float k = (float) i / segs;
      float nx = ax + dx * k, ny = ay + dy * k, nz = az + dz * k;
      if (i < segs) { // концы не смещаются
        // sin(kπ) is 0 at both ends and largest at the midpoint, so the jitter peaks mid-bolt, up
        // to 11% of its length.
        final float j = amp * Mth.sin(k * Mth.PI);
        nx += (hash(frame, salt + i * 3, seedI) - 0.5f) * 2f * j;
        ny += (hash(frame, salt + i * 3 + 1, seedI) - 0.5f) * 2f * j;
        nz += (hash(frame, salt + i * 3 + 2, seedI) - 0.5f) * 2f * j;
      }
      final float fadeAlong = 1f - k * 0.4f;
      FxGeom.ribbon(add, ctx, px, py, pz, nx, ny, nz, hwGlow, hwGlow,
        0.75f, 0.8f, 1.0f, a * 0.35f * fadeAlong, a * 0.35f * fadeAlong);
      FxGeom.ribbon(add, ctx, px, py, pz, nx, ny, nz, hwCore, hwCore,
        1.0f, 1.0f, 1.0f, a * fadeAlong, a * fadeAlong);
      // Interior joints after the first have a 35% chance of a branch that tapers to zero width
      // and always bends downward.
      if (i > 1 && i < segs && hash(frame, salt + i * 7, seedI) < 0.35f) {
        final float bl = amp * (1.2f + 1.5f * hash(frame, salt + i * 7 + 1, seedI));
        final float exx = nx + (hash(frame, salt + i * 7 + 2, seedI) - 0.5f) * 2f * bl;
        final float eyy = ny - hash(frame, salt + i * 7 + 3, seedI) * bl;
        final float ezz = nz + (hash(frame, salt + i * 7 + 4, seedI) - 0.5f) * 2f * bl;
        FxGeom.ribbon(add, ctx, nx, ny, nz, exx, eyy, ezz, hwGlow * 0.6f, 0f,
          0.75f, 0.8f, 1.0f, a * 0.3f, 0f);
        FxGeom.ribbon(add, ctx, nx, ny, nz, exx, eyy, ezz, hwCore * 0.7f, 0f,
          1.0f, 1.0f, 1.0f, a * 0.7f, 0f);
      }
      px = nx; py = ny; pz = nz;
    }
  }

  // ── падающий пепел и тлеющие искры ───────────────────────────────────────

  private void renderAsh(FxContext ctx) {
    // Ash falls from 40% of the rise until 90% of life.
    final float start = rise * 0.4f;
    if (t < start || t > lifeF * 0.9f) return;
    final float in = Math.min(1f, (t - start) / (rise * 0.3f));
    // Embers glow until 1.8 × rise and are skipped after that.
    final float emberGlow = FxGeom.clamp01(1f - t / (rise * 1.8f)) * 0.9f;
    final int n = count(ash, detail);
    final VertexConsumer soft = ctx.smoke();
    final VertexConsumer gl = ctx.glow();
    final float span = capH + rt;
    final float light = 0.38f * amb;
    for (int i = 0; i < n; i++) {
      final boolean isEmber = ash.wave[i] == 1;
      if (isEmber && emberGlow < 0.02f) continue;
      // циклическое падение сверху вниз по всей высоте облака
      float fallSpeed = ash.shade[i] * spd;
      // Ash cycles top to bottom over the whole column. Worked: span 400 and fall speed 0.5 give
      // 800 ticks per pass.
      final float ph = FxGeom.frac(ash.third[i] + (t - start) * fallSpeed / span);
      final float py = oy + (1f - ph) * span;
      // sqrt spreads flakes evenly over a disk of radius 1.7 R, with up to ±1.5 blocks of sideways
      // drift.
      final float rad = R * 1.7f * Mth.sqrt(ash.second[i]);
      final float ang = ash.first[i] + Mth.sin(t * 0.03f + ash.third[i] * 9f) * 0.25f;
      final float px = ox + Mth.cos(ang) * rad + Mth.sin(t * 0.07f + i) * 1.5f;
      final float pz = oz + Mth.sin(ang) * rad + Mth.cos(t * 0.05f + i * 0.7f) * 1.5f;
      // Flakes fade in over the top eighth of the column and out over the bottom eighth.
      final float a = in * fade * FxGeom.clamp01(ph * 8f) * FxGeom.clamp01((1f - ph) * 8f);
      if (a < 0.02f) continue;
      if (isEmber) {
        final float hs = R * 0.009f * (0.7f + 0.8f * ash.size[i]);
        final float tw = 0.6f + 0.4f * Mth.sin(t * 0.5f + i); // мерцание
        FxGeom.billboardTex(gl, ctx, px, py, pz, hs, 0f,
          1.0f, 0.6f, 0.25f, a * emberGlow * tw, 0.25f, 0.5f);
      } else {
        final float hs = R * 0.014f * (0.6f + 0.8f * ash.size[i]);
        final float u = us(ash.sprite[i]);
        // тускло освещённый серый хлопок пепла
        FxGeom.billboardTex(soft, ctx, px, py, pz, hs, ash.rot[i] + ash.spin[i] * t,
          light, light * 0.95f, light * 0.9f, a * 0.6f, u, u + SMOKE_U);
      }
    }
  }

  // ── разлетающиеся раскалённые обломки ────────────────────────────────────

  private void renderDebris(FxContext ctx) {
    // Debris flies for 160 × spd ticks. The extra 16 in the early return covers the latest start
    // offset.
    final float lifeD = 160f * spd;
    if (t > lifeD + 16) return;
    final VertexConsumer add = ctx.additive();
    final VertexConsumer gl = ctx.glow();
    // Constant gravity in blocks per tick². Worked: speed 1 and vertical part 0.8 peak after about
    // 23 ticks, near 9 blocks up.
    final float grav = 0.035f;
    // Keeps at least 40% of the fragments at low detail.
    final int n = Math.min(debDx.length, Math.round(debDx.length * Math.max(detail, 0.4f)));
    for (int i = 0; i < n; i++) {
      final float tt = t - debStart[i];
      // The first 2 ticks are skipped. The 3-tick tail below starts no earlier than the launch, so
      // it never reaches behind the origin.
      if (tt < 2 || tt > lifeD) continue;
      final float sp = debSpeed[i];
      final float px = ox + debDx[i] * sp * tt;
      final float pz = oz + debDz[i] * sp * tt;
      final float py = oy + debDy[i] * sp * tt - 0.5f * grav * tt * tt;
      // Fragments more than 3 blocks below the origin height are dropped.
      if (py < oy - 3f) continue;
      // хвост — та же траектория на 3 тика раньше
      final float t0 = Math.max(0f, tt - 3f);
      final float qx = ox + debDx[i] * sp * t0;
      final float qz = oz + debDz[i] * sp * t0;
      final float qy = oy + debDy[i] * sp * t0 - 0.5f * grav * t0 * t0;
      // k falls linearly to 0 over the flight, shrinking both width and brightness.
      final float k = 1f - tt / lifeD;
      final float hw = debHw[i] * k;
      FxGeom.ribbon(add, ctx, qx, qy, qz, px, py, pz, hw * 0.4f, hw, 1.0f, 0.58f, 0.22f,
        0f, 0.9f * k);
      FxGeom.billboardTex(gl, ctx, px, py, pz, hw * 2.5f, 0f,
        1.0f, 0.7f, 0.35f, k, 0.25f, 0.5f);
    }
  }
}
