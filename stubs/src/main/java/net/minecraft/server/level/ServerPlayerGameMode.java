// Stand-in for Minecraft's ServerPlayerGameMode (the game is not served here): a player breaking and using blocks and
// items, with NeoForge's events posted where the game posts them.
package net.minecraft.server.level;

import net.minecraft.core.BlockPos;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.player.PlayerInteractEvent;
import net.neoforged.neoforge.event.level.BlockEvent;

public class ServerPlayerGameMode {
    protected final ServerPlayer player;

    public ServerPlayerGameMode(ServerPlayer player) { this.player = player; }

    /** Posts BreakEvent; unless cancelled, the block breaks (particles, then air; nothing drops here). */
    public boolean destroyBlock(BlockPos pos) {
        Level level = player.level();
        BlockState state = level.getBlockState(pos);
        if (state.isAir() || NeoForge.EVENT_BUS.post(new BlockEvent.BreakEvent(level, pos, state, player)).isCanceled()) return false;
        level.levelEvent(2001, pos, Block.getId(state));
        return level.removeBlock(pos, false);
    }

    /** Posts RightClickBlock; unless cancelled, the block is used, and if it passes, the held item on it. */
    public InteractionResult useItemOn(ServerPlayer player, Level level, ItemStack stack, InteractionHand hand, BlockHitResult hit) {
        PlayerInteractEvent.RightClickBlock event = NeoForge.EVENT_BUS.post(new PlayerInteractEvent.RightClickBlock(player, hand, hit.getBlockPos(), hit));
        if (event.isCanceled()) return event.getCancellationResult();
        InteractionResult r = player.isShiftKeyDown() ? InteractionResult.PASS : level.getBlockState(hit.getBlockPos()).useWithoutItem(level, player, hit);
        return r != InteractionResult.PASS || stack.isEmpty() ? r : stack.getItem().useOn(new UseOnContext(player, hand, hit));
    }

    /** Uses the held item in the air; an item used over time (a potion) is used up at once. */
    public InteractionResult useItem(ServerPlayer player, Level level, ItemStack stack, InteractionHand hand) {
        int count = stack.getCount();
        ItemStack left = stack.getItem().finishUsingItem(stack, level, player);
        player.setItemInHand(hand, left);
        return left == stack && left.getCount() == count ? InteractionResult.PASS : InteractionResult.CONSUME;
    }
}
