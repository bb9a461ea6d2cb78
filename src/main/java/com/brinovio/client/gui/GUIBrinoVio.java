/*
 * Client screen for one vehicle terminal: it shows the team's vehicle stock as a scrollable 2x2
 * grid of cards, shows details for the selected entry and sends a spawn request to the server.
 * setupComponents builds a fixed set of buttons, labels and model renderers once. setStates then
 * ticks cooldowns locally, clamps scroll and selection, and copies VehicleStock values into those
 * components. BackgroundComponent draws the frame, cards, scroll bar and spawn button text from
 * the same fields (scrollOffset, selectedIndex, vehicles), which buttons, mouse scrolling and
 * updateData also change. handleSync sends server data either into an open screen for the same
 * position or into a new screen.
 */
package com.brinovio.client.gui;

import com.brinovio.block.entity.TerminalBlockEntity;
import com.brinovio.network.PacketHandler;
import com.brinovio.network.PacketSpawnVehicle;
import com.brinovio.network.PacketSyncTerminalData;

import java.util.List;

import mcinterface1201.InterfaceRender;

import minecrafttransportsimulator.baseclasses.ColorRGB;
import minecrafttransportsimulator.guis.components.AGUIBase;
import minecrafttransportsimulator.guis.components.AGUIComponent;
import minecrafttransportsimulator.guis.components.GUIComponentButton;
import minecrafttransportsimulator.guis.components.GUIComponentLabel;
import minecrafttransportsimulator.items.instances.ItemVehicle;
import minecrafttransportsimulator.packloading.PackParser;
import minecrafttransportsimulator.rendering.RenderText;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.core.BlockPos;

/**
 * All screen state lives in this instance, and the inner BackgroundComponent reads these fields
 * directly, so drawing and component state stay in step without copying.
 */
public class GUIBrinoVio extends AGUIBase {
    
    /**
     * Terminal position: it goes into every spawn packet, and handleSync compares it to decide
     * whether a sync belongs to this open screen.
     */
    private final BlockPos pos;
    private final String team;
    private final String category;
    /**
     * Not final because updateData replaces spawnPos and spawnYaw on each server sync.
     */
    private BlockPos spawnPos;
    private float spawnYaw;
    /**
     * The same list object for the whole screen life: updateData refills it in place, and
     * setStates lowers cooldownTicks on its entries between syncs.
     */
    private final List<TerminalBlockEntity.VehicleStock> vehicles;
    
    private int scrollOffset = 0; // First visible index; moves by one row (two cards)
    /**
     * Absolute index into vehicles, not relative to scrollOffset, so the selected entry can be
     * scrolled out of view and keep its details shown; reset to 0 whenever it falls outside the
     * list.
     */
    private int selectedIndex = 0;
    /**
     * Zero means no world tick has been seen yet; setStates then treats the first observed change
     * as a single tick.
     */
    private long lastClientTick = 0;
    
    private GUIComponentButton upButton;
    private GUIComponentButton downButton;
    
    // Vehicle Panel Buttons (4 panels)
    private final GUIComponentButton[] panelButtons = new GUIComponentButton[4];
    /**
     * These arrays run in parallel: slot i of each belongs to card i, and card i shows
     * vehicles.get(scrollOffset + i).
     */
    private final GUIComponentAssembledVehicle[] modelRenders = new GUIComponentAssembledVehicle[4];
    private final GUIComponentLabel[] nameLabels = new GUIComponentLabel[4];
    private final GUIComponentLabel[] stockLabels = new GUIComponentLabel[4];
    private final GUIComponentLabel[] statusLabels = new GUIComponentLabel[4];
    
    // Right Details panel
    private GUIComponentAssembledVehicle detailModelRender;
    private GUIComponentLabel detailNameLabel;
    private GUIComponentLabel detailActiveLabel;
    private GUIComponentLabel detailTotalLabel;
    private GUIComponentLabel detailFreeLabel;
    private GUIComponentLabel detailCooldownLabel;
    
    // Spawn Button
    private GUIComponentButton spawnButton;
    
    // Header Title
    private GUIComponentLabel headerLabel;
    
    // Empty state label
    private GUIComponentLabel emptyStateLabel;
    
    /**
     * Stores the list reference as given; later in-place edits by updateData and the cooldown
     * countdown act on that same list.
     */
    public GUIBrinoVio(BlockPos pos, String team, String category, BlockPos spawnPos, float spawnYaw, List<TerminalBlockEntity.VehicleStock> vehicles) {
        this.pos = pos;
        this.team = team;
        this.category = category;
        this.spawnPos = spawnPos;
        this.spawnYaw = spawnYaw;
        this.vehicles = vehicles;
    }

    /**
     * Read by handleSync to match an incoming sync to the open screen.
     */
    public BlockPos getTerminalPos() {
        return pos;
    }
    
    
    @Override
    public int getWidth(){
        // The 400x240 size is also hard-coded in BackgroundComponent's frame drawing, so change
        // both together.
        return 400;
    }
    
    @Override
    public int getHeight(){
        return 240;
    }
    
    @Override
    protected boolean renderBackground(){
        return false;
    }
    
    
    @Override
    public boolean renderTranslucent() {
        return true;
    }
    
    
    
    @Override
    public void setupComponents() {
        super.setupComponents();
        
        // Background Drawing Component
        addComponent(new BackgroundComponent());
        
        // Header text
        String categoryRu = category.equalsIgnoreCase("GROUND") ? "техника" : "авиация";
        String title = "Парковка (" + categoryRu + ") | " + team + " SIDE";
        // x = guiLeft + 200 with centred alignment puts the title at half of the 400-wide screen.
        headerLabel = new GUIComponentLabel(guiLeft + 200, guiTop + 16, ColorRGB.WHITE, title, RenderText.TextAlignment.CENTERED, 1.0F);
        addComponent(headerLabel);
        
        // Empty state label
        emptyStateLabel = new GUIComponentLabel(guiLeft + 132, guiTop + 130, ColorRGB.GRAY, "Техника отсутствует", RenderText.TextAlignment.CENTERED, 1.0F);
        addComponent(emptyStateLabel);
        
        // Up Scroll Button
        upButton = new GUIComponentButton(this, guiLeft + 238, guiTop + 35, 12, 12) {
            @Override
            public void onClicked(boolean leftSide) {
                if (scrollOffset >= 2) {
                    scrollOffset -= 2;
                }
            }
        };
        addComponent(upButton);
        
        // Down Scroll Button
        downButton = new GUIComponentButton(this, guiLeft + 238, guiTop + 218, 12, 12) {
            @Override
            public void onClicked(boolean leftSide) {
                // Rows are (size + 1) / 2, and the last offset leaves two rows visible. With 7
                // vehicles: 8/2 = 4 rows, (4 - 2) * 2 = 4. With 4 vehicles: (2 - 2) * 2 = 0. With
                // 0: (0 - 2) * 2 = -4, clamped to 0.
                int maxScrollOffset = Math.max(0, ((vehicles.size() + 1) / 2 - 2) * 2);
                if (scrollOffset < maxScrollOffset) {
                    scrollOffset += 2;
                }
            }
        };
        addComponent(downButton);
        
        // 4 Panels configuration (2x2 grid)
        final int[] cardXOffsets = {15, 125, 15, 125};
        final int[] cardYOffsets = {40, 40, 135, 135};
        
        for (int i = 0; i < 4; i++) {
            // Copied into a final local so each anonymous button below keeps its own slot number.
            final int visibleIndex = i;
            final int cardX = cardXOffsets[i];
            final int cardY = cardYOffsets[i];
            
            // Panel button (for selecting the vehicle)
            panelButtons[i] = new GUIComponentButton(this, guiLeft + cardX, guiTop + cardY, 105, 90) {
                @Override
                public void onClicked(boolean leftSide) {
                    // Adds the current scrollOffset at click time, so the same button selects a
                    // different vehicle after scrolling; a click on a slot past the list end is
                    // ignored.
                    int index = scrollOffset + visibleIndex;
                    if (index < vehicles.size()) {
                        selectedIndex = index;
                    }
                }
            };
            addComponent(panelButtons[i]);
            
            // Model Render (3D assembledVehicle @ scale 22F), placed near the card center
            modelRenders[visibleIndex] = new GUIComponentAssembledVehicle(guiLeft + cardX + 52, guiTop + cardY + 48, 22.0F, true, true, false);
            addComponent(modelRenders[visibleIndex]);
            
            // Name label (scale 0.8F)
            nameLabels[visibleIndex] = new GUIComponentLabel(guiLeft + cardX + 6, guiTop + cardY + 6, ColorRGB.WHITE, "", RenderText.TextAlignment.LEFT_ALIGNED, 0.8F);
            addComponent(nameLabels[visibleIndex]);
            
            // Status label (scale 0.75F)
            statusLabels[visibleIndex] = new GUIComponentLabel(guiLeft + cardX + 6, guiTop + cardY + 16, ColorRGB.WHITE, "", RenderText.TextAlignment.LEFT_ALIGNED, 0.75F);
            addComponent(statusLabels[visibleIndex]);
            
            // Stock label (scale 0.75F)
            stockLabels[visibleIndex] = new GUIComponentLabel(guiLeft + cardX + 6, guiTop + cardY + 78, ColorRGB.WHITE, "", RenderText.TextAlignment.LEFT_ALIGNED, 0.75F);
            addComponent(stockLabels[visibleIndex]);
        }
        
        // Detail panel components
        detailModelRender = new GUIComponentAssembledVehicle(guiLeft + 327, guiTop + 105, 45.0F, true, true, false);
        addComponent(detailModelRender);
        
        detailNameLabel = new GUIComponentLabel(guiLeft + 327, guiTop + 40, ColorRGB.WHITE, "", RenderText.TextAlignment.CENTERED, 0.85F);
        addComponent(detailNameLabel);
        
        detailActiveLabel = new GUIComponentLabel(guiLeft + 272, guiTop + 145, ColorRGB.WHITE, "", RenderText.TextAlignment.LEFT_ALIGNED, 0.8F);
        addComponent(detailActiveLabel);
        
        detailTotalLabel = new GUIComponentLabel(guiLeft + 272, guiTop + 157, ColorRGB.WHITE, "", RenderText.TextAlignment.LEFT_ALIGNED, 0.8F);
        addComponent(detailTotalLabel);
        
        detailFreeLabel = new GUIComponentLabel(guiLeft + 272, guiTop + 169, ColorRGB.WHITE, "", RenderText.TextAlignment.LEFT_ALIGNED, 0.8F);
        addComponent(detailFreeLabel);
        
        detailCooldownLabel = new GUIComponentLabel(guiLeft + 272, guiTop + 181, ColorRGB.WHITE, "", RenderText.TextAlignment.LEFT_ALIGNED, 0.8F);
        addComponent(detailCooldownLabel);
        
        // Spawn Button
        spawnButton = new GUIComponentButton(this, guiLeft + 272, guiTop + 195, 110, 26) {
            @Override
            public void onClicked(boolean leftSide) {
                // Uses whatever selectedIndex holds when clicked; spawnVehicle checks the index
                // against the list size itself.
                spawnVehicle(selectedIndex);
            }
            
            @Override
            public void renderText(boolean renderTextLit, int worldLightValue) {
                // Button text is drawn by BackgroundComponent.render
            }
        };
        addComponent(spawnButton);
    }
    
    @Override
    public void setStates() {
        super.setStates();
        
        // Client-side ticking of cooldowns between server syncs
        if (Minecraft.m_91087_().f_91073_ != null) {
            long currentTick = Minecraft.m_91087_().f_91073_.m_46467_();
            if (currentTick != lastClientTick) {
                // Subtracts the real gap between observed ticks: last 1000 and now 1005 takes 5
                // off each cooldown. The first observation counts as 1, so a large first tick
                // value does not wipe all cooldowns.
                long ticksPassed = (lastClientTick == 0) ? 1 : currentTick - lastClientTick;
                lastClientTick = currentTick;
                
                // Tick down cooldown locally for all vehicle types
                for (TerminalBlockEntity.VehicleStock vs : vehicles) {
                    // Only entries below maxStock with time left count down, clamped at 0. The
                    // next server sync replaces these values through updateData.
                    if (vs.currentStock < vs.maxStock && vs.cooldownTicks > 0) {
                        vs.cooldownTicks -= ticksPassed;
                        if (vs.cooldownTicks < 0) {
                            vs.cooldownTicks = 0;
                        }
                    }
                }
            }
        }
        
        // Handle empty state visibility
        emptyStateLabel.visible = vehicles.isEmpty();
        
        // Ensure scroll offset parity and sanity
        int maxScrollOffset = Math.max(0, ((vehicles.size() + 1) / 2 - 2) * 2);
        if (scrollOffset < 0) {
            scrollOffset = 0;
        }
        if (scrollOffset > maxScrollOffset) {
            scrollOffset = maxScrollOffset;
        }
        if (scrollOffset % 2 != 0) {
            scrollOffset = Math.max(0, scrollOffset - 1);
        }
        
        // Ensure index is within bounds
        if (selectedIndex >= vehicles.size()) {
            selectedIndex = 0;
        }
        
        // Up/Down button enabled states
        upButton.enabled = (scrollOffset >= 2);
        downButton.enabled = (scrollOffset < maxScrollOffset);
        
        // Panels update
        for (int i = 0; i < 4; i++) {
            int index = scrollOffset + i;
            if (index < vehicles.size()) {
                TerminalBlockEntity.VehicleStock vs = vehicles.get(index);
                
                // Look up the pack item for this vehicle
                String[] parts = vs.registryName.split(":");
                String displayName = vs.registryName;
                ItemVehicle itemVehicle = null;
                if (parts.length == 2) {
                    itemVehicle = PackParser.getItem(parts[0], parts[1], vs.subName);
                }
                if (itemVehicle != null) {
                    displayName = itemVehicle.getItemName();
                }
                
                // Panel visible
                panelButtons[i].visible = true;
                panelButtons[i].enabled = true;
                
                // Name
                nameLabels[i].text = truncateName(displayName, 18);
                nameLabels[i].visible = true;
                
                // Set 3D model render
                if (itemVehicle != null) {
                    modelRenders[i].vehicleItem = itemVehicle;
                    modelRenders[i].vehicleNBTString = vs.nbtString;
                    // Texture variant 0 of the sub-definition is used for every card and for the
                    // details model.
                    modelRenders[i].modelLocation = itemVehicle.definition.getModelLocation(itemVehicle.subDefinition);
                    modelRenders[i].textureLocation = itemVehicle.definition.getTextureLocation(itemVehicle.subDefinition, 0);
                    modelRenders[i].visible = true;
                } else {
                    modelRenders[i].vehicleItem = null;
                    modelRenders[i].vehicleNBTString = null;
                    modelRenders[i].modelLocation = null;
                    modelRenders[i].textureLocation = null;
                    modelRenders[i].visible = false;
                }
                
                // Set status labels
                if (vs.currentStock > 0) {
                    if (vs.currentStock < vs.maxStock && vs.cooldownTicks > 0) {
                        statusLabels[i].text = "Респаун: " + formatCooldown(vs.cooldownTicks);
                        statusLabels[i].color = ColorRGB.YELLOW;
                    } else {
                        statusLabels[i].text = "Доступно";
                        statusLabels[i].color = ColorRGB.GREEN;
                    }
                    stockLabels[i].text = "В гараже: " + vs.currentStock + "/" + vs.maxStock;
                    stockLabels[i].color = ColorRGB.LIGHT_GRAY;
                } else {
                    // 0 in stock
                    if (vs.cooldownTicks > 0) {
                        statusLabels[i].text = "В откате: " + formatCooldown(vs.cooldownTicks);
                        statusLabels[i].color = ColorRGB.RED;
                    } else {
                        statusLabels[i].text = "Все используются";
                        statusLabels[i].color = ColorRGB.RED;
                    }
                    stockLabels[i].text = "В гараже: " + vs.currentStock + "/" + vs.maxStock;
                    stockLabels[i].color = ColorRGB.RED;
                }
                
                statusLabels[i].visible = true;
                stockLabels[i].visible = true;
            } else {
                // Empty slot
                panelButtons[i].visible = false;
                modelRenders[i].visible = false;
                nameLabels[i].visible = false;
                statusLabels[i].visible = false;
                stockLabels[i].visible = false;
            }
        }
        
        // Detail component update
        if (!vehicles.isEmpty() && selectedIndex < vehicles.size()) {
            TerminalBlockEntity.VehicleStock vs = vehicles.get(selectedIndex);
            
            String[] parts = vs.registryName.split(":");
            String displayName = vs.registryName;
            ItemVehicle itemVehicle = null;
            if (parts.length == 2) {
                itemVehicle = PackParser.getItem(parts[0], parts[1], vs.subName);
            }
            if (itemVehicle != null) {
                displayName = itemVehicle.getItemName();
            }
            
            detailNameLabel.text = truncateName(displayName, 24);
            detailNameLabel.visible = true;
            
            if (itemVehicle != null) {
                detailModelRender.vehicleItem = itemVehicle;
                detailModelRender.vehicleNBTString = vs.nbtString;
                detailModelRender.modelLocation = itemVehicle.definition.getModelLocation(itemVehicle.subDefinition);
                detailModelRender.textureLocation = itemVehicle.definition.getTextureLocation(itemVehicle.subDefinition, 0);
                detailModelRender.visible = true;
            } else {
                detailModelRender.vehicleItem = null;
                detailModelRender.vehicleNBTString = null;
                detailModelRender.modelLocation = null;
                detailModelRender.textureLocation = null;
                detailModelRender.visible = false;
            }
            
            // Active count is the limit minus what is still in the garage: max 5 with 2 in stock
            // shows 3.
            int activeCount = vs.maxStock - vs.currentStock;
            detailActiveLabel.text = "Активно: " + activeCount;
            detailActiveLabel.visible = true;
            
            detailTotalLabel.text = "Всего лимит: " + vs.maxStock;
            detailTotalLabel.visible = true;
            
            detailFreeLabel.text = "В гараже: " + vs.currentStock;
            detailFreeLabel.visible = true;
            
            // The cooldown line uses the same refilling condition as the card status, and stays
            // hidden while stock is full or no time is left.
            if (vs.currentStock < vs.maxStock && vs.cooldownTicks > 0) {
                detailCooldownLabel.text = "Респаун: " + formatCooldown(vs.cooldownTicks);
                detailCooldownLabel.visible = true;
            } else {
                detailCooldownLabel.text = "";
                detailCooldownLabel.visible = false;
            }
            
            spawnButton.visible = true;
            // Spawning is enabled only while stock is above 0. With none left, the disabled button
            // text shows the countdown or the all-used text.
            if (vs.currentStock > 0) {
                spawnButton.enabled = true;
                spawnButton.text = "ВЫЗВАТЬ ТЕХНИКУ";
            } else {
                spawnButton.enabled = false;
                spawnButton.text = (vs.cooldownTicks > 0) ? "В ОТКАТЕ: " + formatCooldown(vs.cooldownTicks) : "Уже всё используется";
            }
        } else {
            // No valid selection
            detailModelRender.vehicleItem = null;
            detailModelRender.vehicleNBTString = null;
            detailModelRender.modelLocation = null;
            detailModelRender.textureLocation = null;
            detailModelRender.visible = false;
            detailNameLabel.visible = false;
            detailActiveLabel.visible = false;
            detailTotalLabel.visible = false;
            detailFreeLabel.visible = false;
            detailCooldownLabel.visible = false;
            spawnButton.visible = false;
        }
    }
    
    /**
     * Keeps maxLen - 2 characters plus "..", so the result is exactly maxLen long. A 21-character
     * name with maxLen 18 becomes 16 characters + "..". Needs maxLen of at least 2, otherwise
     * substring throws; the callers pass 18 and 24.
     */
    private String truncateName(String name, int maxLen) {
        if (name == null) return "";
        // Basic truncation by character count
        if (name.length() <= maxLen) return name;
        return name.substring(0, maxLen - 2) + "..";
    }
    
    /**
     * The packet carries the terminal position and the vehicle's registryName and subName, not the
     * list index, and the screen closes right after sending. An index past the list end sends
     * nothing.
     */
    private void spawnVehicle(int index) {
        if (index < vehicles.size()) {
            TerminalBlockEntity.VehicleStock vs = vehicles.get(index);
            PacketHandler.sendToServer(new PacketSpawnVehicle(pos, vs.registryName, vs.subName));
            close();
        }
    }
    
    /**
     * Uses 20 ticks per second and integer division, so the last 19 ticks show "00:00". Minutes
     * are not capped: 1250 ticks gives 62 s, shown as "01:02", and 72000 ticks gives "60:00".
     */
    private String formatCooldown(int ticks) {
        int totalSeconds = ticks / 20;
        int minutes = totalSeconds / 60;
        int seconds = totalSeconds % 60;
        return String.format("%02d:%02d", minutes, seconds);
    }
    
    // Update client state locally when server sends a sync
    public void updateData(List<TerminalBlockEntity.VehicleStock> vehicles, BlockPos spawnPos, float spawnYaw) {
        this.vehicles.clear();
        this.vehicles.addAll(vehicles);
        this.spawnPos = spawnPos;
        this.spawnYaw = spawnYaw;
        
        // Fix indexes
        if (selectedIndex >= this.vehicles.size()) {
            selectedIndex = 0;
        }
    }
    
    /**
     * Moves by one row (two cards) per call whatever the size of delta: positive goes toward the
     * top, negative toward the end, and zero does nothing. It uses the same maximum offset formula
     * as the down button.
     */
    public void handleMouseScroll(double delta) {
        if (delta > 0) {
            if (scrollOffset >= 2) {
                scrollOffset -= 2;
            }
        } else if (delta < 0) {
            int maxScrollOffset = Math.max(0, ((vehicles.size() + 1) / 2 - 2) * 2);
            if (scrollOffset < maxScrollOffset) {
                scrollOffset += 2;
            }
        }
    }


    
    
    
    // Custom rendering component for the background, panels, cards, scroll bar and spawn button
    private class BackgroundComponent extends AGUIComponent {
        public BackgroundComponent() {
            super(0, 0, GUIBrinoVio.this.getWidth(), GUIBrinoVio.this.getHeight());
        }
        
        /**
         * Turns x, y, width and height relative to the screen into the two absolute corners passed
         * to m_280509_: (guiLeft + x, guiTop + y) and (guiLeft + x + width, guiTop + y + height).
         */
        private void drawRect(GuiGraphics graphics, int x, int y, int width, int height, int color) {
            graphics.m_280509_(guiLeft + x, guiTop + y, guiLeft + x + width, guiTop + y + height, color);
        }
        
        /**
         * The top and bottom strips span the full width; the left and right strips fit between
         * them, so corners are not drawn twice, which would change their look with translucent
         * colours. The selected card uses thickness 2.
         */
        private void drawOutline(GuiGraphics graphics, int x, int y, int width, int height, int thickness, int color) {
            graphics.m_280509_(guiLeft + x, guiTop + y, guiLeft + x + width, guiTop + y + thickness, color); // top
            graphics.m_280509_(guiLeft + x, guiTop + y + height - thickness, guiLeft + x + width, guiTop + y + height, color); // bottom
            graphics.m_280509_(guiLeft + x, guiTop + y + thickness, guiLeft + x + thickness, guiTop + y + height - thickness, color); // left
            graphics.m_280509_(guiLeft + x + width - thickness, guiTop + y + thickness, guiLeft + x + width, guiTop + y + height - thickness, color); // right
        }
        
        /**
         * Colours are ARGB ints. Each RGB channel gets 40 added, capped at 255, and alpha is
         * forced opaque. 0xFFD32F2F becomes 0xFFFB5757. For 0xFF1E88E5 the blue channel caps (229
         * + 40 = 269 becomes 255).
         */
        private int getBrighterColor(int color) {
            int r = (color >> 16) & 0xFF;
            int g = (color >> 8) & 0xFF;
            int b = color & 0xFF;
            
            // Lighten each channel by 40
            r = Math.min(255, r + 40);
            g = Math.min(255, g + 40);
            b = Math.min(255, b + 40);
            
            return 0xFF000000 | (r << 16) | (g << 8) | b;
        }
        
        @Override
        public void render(AGUIBase gui, int mouseX, int mouseY, boolean renderBright, boolean renderLitTexture, boolean blendingEnabled, float partialTicks) {
            if (blendingEnabled) return; // Only draw in the non-blended pass
            
            // We render backgrounds during first pass
            GuiGraphics graphics = new GuiGraphics(Minecraft.m_91087_(), (MultiBufferSource.BufferSource) InterfaceRender.renderBuffer);
            Font font = Minecraft.m_91087_().f_91062_;
            
            // Draw the main frame background (semi-transparent dark glass)
            final int teamColorVal = team.equalsIgnoreCase("RED") ? 0xFFD32F2F : 0xFF1E88E5;
            // The high byte is alpha, so 0xDD121212 is mostly opaque while the 0x20FFFFFF card
            // fill is a faint white.
            final int mainBgColor = 0xDD121212;
            final int panelBgColor = 0xAA0A0A0A;
            final int headerBgColor = 0x801A1A1A;
            final int cardBgColor = 0x20FFFFFF;
            final int cardHoverBgColor = 0x38FFFFFF;
            final int cardSelectedBgColor = 0x48FFFFFF;
            final int borderColor = 0x25FFFFFF;
            final int borderHoverColor = 0x60FFFFFF;
            
            drawRect(graphics, 0, 0, 400, 240, mainBgColor);
            drawOutline(graphics, 0, 0, 400, 240, 1, teamColorVal);
            
            // Header Draw bar
            drawRect(graphics, 10, 10, 380, 20, headerBgColor);
            drawOutline(graphics, 10, 10, 380, 20, 1, borderColor);
            
            // Left Panel List Panel Draw
            drawRect(graphics, 10, 35, 245, 195, panelBgColor);
            drawOutline(graphics, 10, 35, 245, 195, 1, borderColor);
            
            // Right Panel Details Draw
            drawRect(graphics, 265, 35, 125, 195, panelBgColor);
            drawOutline(graphics, 265, 35, 125, 195, 1, borderColor);
            
            // -------------------------------------------
            // Draw scroll buttons and scroll bar
            // -------------------------------------------
            if (!vehicles.isEmpty()) {
                boolean upHovered = upButton.isMouseInBounds(mouseX, mouseY);
                // Enabled buttons use a brighter fill when hovered; disabled ones use a nearly
                // clear fill whatever the mouse does.
                int upBg = upButton.enabled ? (upHovered ? 0x40FFFFFF : 0x20FFFFFF) : 0x0AFFFFFF;
                int upBorder = upButton.enabled ? (upHovered ? borderHoverColor : borderColor) : 0x10FFFFFF;
                drawRect(graphics, 238, 35, 12, 12, upBg);
                drawOutline(graphics, 238, 35, 12, 12, 1, upBorder);
                int upTextColor = upButton.enabled ? 0xFFFFFFFF : 0x40FFFFFF;
                // Centres the glyph in the 12-wide box by halving the leftover width reported by
                // the font.
                int upTx = guiLeft + 238 + (12 - font.m_92895_("\u25B2")) / 2;
                int upTy = guiTop + 35 + 2;
                graphics.m_280056_(font, "\u25B2", upTx, upTy, upTextColor, false);
                
                boolean downHovered = downButton.isMouseInBounds(mouseX, mouseY);
                int downBg = downButton.enabled ? (downHovered ? 0x40FFFFFF : 0x20FFFFFF) : 0x0AFFFFFF;
                int downBorder = downButton.enabled ? (downHovered ? borderHoverColor : borderColor) : 0x10FFFFFF;
                drawRect(graphics, 238, 218, 12, 12, downBg);
                drawOutline(graphics, 238, 218, 12, 12, 1, downBorder);
                int downTextColor = downButton.enabled ? 0xFFFFFFFF : 0x40FFFFFF;
                int downTx = guiLeft + 238 + (12 - font.m_92895_("\u25BC")) / 2;
                int downTy = guiTop + 218 + 2;
                graphics.m_280056_(font, "\u25BC", downTx, downTy, downTextColor, false);
                
                // Scroll track line
                drawRect(graphics, 240, 50, 6, 165, 0x40000000);
                drawOutline(graphics, 240, 50, 6, 165, 1, borderColor);
                
                // Draw scroll thumb
                int maxScroll = Math.max(0, ((vehicles.size() + 1) / 2 - 2) * 2);
                int thumbYOffset = 0;
                if (maxScroll > 0) {
                    int currentScroll = Math.min(scrollOffset, maxScroll);
                    thumbYOffset = (currentScroll * 141) / maxScroll;
                }
                drawRect(graphics, 240, 50 + thumbYOffset, 6, 24, 0xAAFFFFFF);
                drawOutline(graphics, 240, 50 + thumbYOffset, 6, 24, 1, 0xFFFFFFFF);
            }
            
            // -------------------------------------------
            // Draw panel slots
            // -------------------------------------------
            final int[] cardXOffsets = {15, 125, 15, 125};
            final int[] cardYOffsets = {40, 40, 135, 135};
            
            // Indices rise with i, so once one is past the list end all later slots are empty and
            // the loop can stop.
            for (int i = 0; i < 4; i++) {
                int index = scrollOffset + i;
                if (index >= vehicles.size()) {
                    break;
                }
                
                int cardX = cardXOffsets[i];
                int cardY = cardYOffsets[i];
                
                // Both edges count as inside, so x = cardX + 105 still counts as hovering over the
                // card.
                boolean hovered = mouseX >= guiLeft + cardX && mouseX <= guiLeft + cardX + 105 && mouseY >= guiTop + cardY && mouseY <= guiTop + cardY + 90;
                
                // Selection wins over hover, so a hovered selected card keeps its team-colour
                // outline of thickness 2.
                if (selectedIndex == index) {
                    // Active selected
                    drawRect(graphics, cardX, cardY, 105, 90, cardSelectedBgColor);
                    drawOutline(graphics, cardX, cardY, 105, 90, 2, teamColorVal);
                } else if (hovered) {
                    drawRect(graphics, cardX, cardY, 105, 90, cardHoverBgColor);
                    drawOutline(graphics, cardX, cardY, 105, 90, 1, borderHoverColor);
                } else {
                    // Normal
                    drawRect(graphics, cardX, cardY, 105, 90, cardBgColor);
                    drawOutline(graphics, cardX, cardY, 105, 90, 1, borderColor);
                }
            }
            
            // -------------------------------------------
            // Draw spawn button
            // -------------------------------------------
            if (!vehicles.isEmpty() && selectedIndex < vehicles.size()) {
                TerminalBlockEntity.VehicleStock vs = vehicles.get(selectedIndex);
                boolean spawnHovered = spawnButton.isMouseInBounds(mouseX, mouseY);
                
                int textCol = 0xFFFFFFFF;
                int btnColor;
                if (vs.currentStock > 0) {
                    // Only a button with stock reacts to hover, using getBrighterColor of the team
                    // colour.
                    btnColor = spawnHovered ? getBrighterColor(teamColorVal) : teamColorVal;
                } else {
                    // disabled
                    btnColor = 0x30FFFFFF; // faint translucent white
                    textCol = 0x80FFFFFF;  // soft text
                }
                
                // Draw spawn button with transparent glass
                drawRect(graphics, 272, 195, 110, 26, btnColor);
                drawOutline(graphics, 272, 195, 110, 26, 1, vs.currentStock > 0 ? 0xFFFFFFFF : 0x20FFFFFF);
                
                // The text comes from setStates; a null text is drawn as empty.
                String btnText = spawnButton.text != null ? spawnButton.text : "";
                // Centred with the same leftover-width halving as the arrows; the fixed +9 places
                // it roughly mid-height in the 26-tall box.
                int textX = guiLeft + 272 + (110 - font.m_92895_(btnText)) / 2;
                int textY = guiTop + 195 + 9; // approx vertically centered
                graphics.m_280056_(font, btnText, textX, textY, textCol, false);
            }
        }
    }
    
    /**
     * The whole body is passed as a Runnable to execute on the object from Minecraft.m_91087_().
     */
    public static void handleSync(PacketSyncTerminalData msg) {
        Minecraft.m_91087_().execute(() -> {
            // Check if we are already viewing a Terminal at this position
            if (AGUIBase.activeInputGUI instanceof GUIBrinoVio) {
                GUIBrinoVio openGui = (GUIBrinoVio) AGUIBase.activeInputGUI;
                // A screen open for another terminal is not updated. In that case the message
                // falls through to the openGui check.
                if (openGui.getTerminalPos().equals(msg.pos)) {
                    openGui.updateData(msg.vehicles, msg.spawnPos, msg.spawnYaw);
                    return;
                }
            }
            // Otherwise open new GUI
            if (msg.openGui) {
                // Only constructed here; no reference to the new screen is kept in this method.
                new GUIBrinoVio(msg.pos, msg.team, msg.category, msg.spawnPos, msg.spawnYaw, msg.vehicles);
            }
        });
    }
}
