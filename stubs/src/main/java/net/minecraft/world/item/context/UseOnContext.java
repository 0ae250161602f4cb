// Stand-in for Minecraft's UseOnContext (the game is not served here): only what Solrera calls.
package net.minecraft.world.item.context;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.BlockHitResult;

/** A player using the stack in a hand on a block: the level, the stack, and where the block was hit. */
public class UseOnContext {
    private final Player player;
    private final Level level;
    private final ItemStack itemStack;
    private final BlockHitResult hitResult;

    public UseOnContext(Player player, InteractionHand hand, BlockHitResult hitResult) {
        this.player = player;
        this.level = player.level();
        this.itemStack = player.getItemInHand(hand);
        this.hitResult = hitResult;
    }

    public Player getPlayer() { return player; }

    public Level getLevel() { return level; }

    public ItemStack getItemInHand() { return itemStack; }

    public BlockPos getClickedPos() { return hitResult.getBlockPos(); }

    public Direction getClickedFace() { return hitResult.getDirection(); }
}
