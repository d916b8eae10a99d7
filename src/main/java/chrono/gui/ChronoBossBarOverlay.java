/*
 * Draws custom health bars for Maltruant and Time Beast entities on the client HUD. The render
 * lambda queries the client level for each boss type and returns early when neither list has
 * entries. It then stacks one textured bar per boss, centred horizontally, starting below however
 * many entries getVanillaBossBarRows counts. That count is read by reflection from the first Map
 * field of the object returned by m_93090_(). The field is resolved once and cached in shared
 * static state.
 */
package chrono.gui;

import chrono.entity.MaltruantEntity;
import chrono.entity.TimeBeastEntity;

import java.lang.reflect.Field;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.Mth;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;
import net.minecraftforge.client.gui.overlay.IGuiOverlay;

@OnlyIn(Dist.CLIENT)
public class ChronoBossBarOverlay {

    /**
     * Each boss type has a pair of textures. drawBossBar draws the background at full width, then
     * draws the bar texture over it, cut to the health fraction.
     */
    private static final ResourceLocation M_BG = ResourceLocation.fromNamespaceAndPath("chrono", "textures/gui/bossbar/maltruant_bossbar_bg.png");
    private static final ResourceLocation M_BAR = ResourceLocation.fromNamespaceAndPath("chrono", "textures/gui/bossbar/maltruant_bossbar.png");
    
    private static final ResourceLocation T_BG = ResourceLocation.fromNamespaceAndPath("chrono", "textures/gui/bossbar/timebeast_bossbar_bg.png");
    private static final ResourceLocation T_BAR = ResourceLocation.fromNamespaceAndPath("chrono", "textures/gui/bossbar/timebeast_bossbar.png");

    private static final int BAR_WIDTH = 184;
    private static final int BAR_HEIGHT = 42;
    private static final int BAR_SPACING = 2;

    // Cached Map field of the vanilla boss overlay, resolved via reflection on first use.
    private static volatile Field vanillaBossEventsField;
    /**
     * Separates "not searched yet" from "searched, nothing found", so a failed search is not
     * repeated on every frame.
     */
    private static volatile boolean vanillaBossEventsFieldResolved = false;

    public static final IGuiOverlay render = (gui, guiGraphics, partialTick, width, height) -> {
        Minecraft mc = Minecraft.m_91087_();
        // Both values are needed below, and Objects.requireNonNull would throw if either were
        // null.
        if (mc.f_91073_ == null || mc.f_91074_ == null) {
            return;
        }

        ClientLevel level = Objects.requireNonNull(mc.f_91073_);
        LocalPlayer player = Objects.requireNonNull(mc.f_91074_);

        List<MaltruantEntity> maltruants = level.m_6443_(
                MaltruantEntity.class,
                player.m_20191_().m_82400_(64.0D),
                MaltruantEntity::canRenderBossBar
        );

        List<TimeBeastEntity> timeBeasts = level.m_6443_(
                TimeBeastEntity.class,
                player.m_20191_().m_82400_(64.0D),
                beast -> beast.canRenderBossBar() && !beast.isDormant()
        );

        // Returning here skips the reflective lookup on frames with no bosses to draw.
        if (maltruants.isEmpty() && timeBeasts.isEmpty()) {
            return;
        }

        // For example, a width of 480 gives (480 - 184) / 2 = 148.
        int centerX = (width - BAR_WIDTH) / 2;

        // Start below the vanilla boss bars when any are shown.
        int vanillaRows = getVanillaBossBarRows();
        // With two vanilla bars this gives 12 + 2 * 19 + 2 = 52. With none it gives 2.
        // Stack rows below the currently-rendered vanilla bossbars.
        int currentY = vanillaRows == 0 ? BAR_SPACING : 12 + (vanillaRows * 19) + BAR_SPACING;

        // Maltruants
        for (MaltruantEntity boss : maltruants) {
            float health = boss.m_21223_();
            float maxHealth = boss.m_21233_();
            drawBossBar(guiGraphics, centerX, currentY, health, maxHealth, M_BG, M_BAR);

            // Each bar moves the next one down 44 pixels, so all Maltruants come before any Time
            // Beast. Starting at y 2, the second bar sits at y 46.
            currentY += BAR_HEIGHT + BAR_SPACING;
        }

        // Time Beasts
        for (TimeBeastEntity boss : timeBeasts) {
            float health = boss.m_21223_();
            float maxHealth = boss.m_21233_();
            drawBossBar(guiGraphics, centerX, currentY, health, maxHealth, T_BG, T_BAR);

            currentY += BAR_HEIGHT + BAR_SPACING;
        }
    };

    private static void drawBossBar(GuiGraphics guiGraphics, int x, int y, float health, float maxHealth, ResourceLocation bg, ResourceLocation bar) {
        // The ratio is clamped to 0..1. For example, 50 health of 200 gives 0.25.
        float percent = Mth.m_14036_(health / maxHealth, 0.0F, 1.0F);
        // The cast truncates. A fraction of 0.25 fills 46 pixels, while 0.3 gives 55.2 and fills
        // 55.
        int barFillWidth = (int) (BAR_WIDTH * percent);

        // Blit background
        guiGraphics.m_280163_(bg, x, y, 0.0F, 0.0F, BAR_WIDTH, BAR_HEIGHT, BAR_WIDTH, BAR_HEIGHT);
        // Blit filled bar health
        guiGraphics.m_280163_(bar, x, y, 0.0F, 0.0F, barFillWidth, BAR_HEIGHT, BAR_WIDTH, BAR_HEIGHT);
    }

    private static int getVanillaBossBarRows() {
        Minecraft mc = Minecraft.m_91087_();
        Object bossOverlay;
        try {
            // If this lookup fails, the method reports 0 rows, so the custom bars start at the
            // top.
            bossOverlay = mc.f_91065_.m_93090_();
        } catch (Exception e) {
            return 0;
        }
        if (bossOverlay == null) {
            return 0;
        }

        Field field = vanillaBossEventsField;
        // The volatile read is the fast path. The lock makes only one thread scan the declared
        // fields.
        if (field == null && !vanillaBossEventsFieldResolved) {
            synchronized (ChronoBossBarOverlay.class) {
                if (!vanillaBossEventsFieldResolved) {
                    try {
                        // Only fields declared on the runtime class are scanned; superclass fields
                        // are not.
                        Class<?> cls = bossOverlay.getClass();
                        for (Field f : cls.getDeclaredFields()) {
                            // Uses equals, not assignability, so a field declared as a Map subtype
                            // is never picked. The first match wins.
                            if (f.getType().equals(Map.class)) {
                                f.setAccessible(true);
                                vanillaBossEventsField = f;
                                break;
                            }
                        }
                    } catch (Exception ignored) {
                        // Leave field null; caller will treat as 0 rows.
                    }
                    // This is set even after an exception, so a failed lookup is never retried,
                    // and later calls return 0 at the null check.
                    vanillaBossEventsFieldResolved = true;
                }
                field = vanillaBossEventsField;
            }
        }

        if (field == null) {
            return 0;
        }

        try {
            // Only the number of entries matters.
            @SuppressWarnings("unchecked")
            Map<?, ?> map = (Map<?, ?>) field.get(bossOverlay);
            // The number of entries becomes the row count. A null map counts as no rows.
            return map == null ? 0 : map.size();
        } catch (Exception e) {
            return 0;
        }
    }
}
