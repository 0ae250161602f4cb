// Stand-in for Minecraft's Commands (the game is not served here): the server's dispatcher, holding the game's /kill
// and filled by RegisterCommandsEvent when made, and how a command line is run.
package net.minecraft.commands;

import java.util.ArrayList;
import java.util.List;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.RegisterCommandsEvent;

public class Commands {
    private final CommandDispatcher<CommandSourceStack> dispatcher = new CommandDispatcher<>();

    public Commands() {
        // The game's /kill (OP 2): alone it kills the source; @e[type=id] every entity of that type, each word a literal.
        LiteralArgumentBuilder<CommandSourceStack> kill = literal("kill").requires(s -> s.hasPermission(2))
            .executes(c -> kill(c.getSource(), List.of(c.getSource().getEntity())));
        for (ResourceLocation id : BuiltInRegistries.ENTITY_TYPE.keySet()) {
            EntityType<?> type = BuiltInRegistries.ENTITY_TYPE.get(id);
            kill.then(literal("@e[type=" + id + "]").executes(c -> {
                List<Entity> found = new ArrayList<>();
                for (ServerLevel l : c.getSource().getServer().getAllLevels()) found.addAll(l.getEntities((Entity) null, null, e -> e.getType() == type));
                return kill(c.getSource(), found);
            }));
        }
        dispatcher.register(kill);
        NeoForge.EVENT_BUS.post(new RegisterCommandsEvent(dispatcher));
    }

    private static int kill(CommandSourceStack source, List<Entity> targets) throws CommandSyntaxException {
        if (targets.isEmpty()) throw new CommandSyntaxException("No entity was found");
        targets.forEach(Entity::kill);
        source.sendSuccess(() -> Component.literal(targets.size() == 1 ? "Killed " + targets.get(0).getName().getString()
            : "Killed " + targets.size() + " entities"), true);
        return targets.size();
    }

    public static LiteralArgumentBuilder<CommandSourceStack> literal(String name) { return LiteralArgumentBuilder.literal(name); }

    /** Runs a command line (a leading '/' is dropped); a failure is sent to the source, as the game does. */
    public void performPrefixedCommand(CommandSourceStack source, String command) {
        String line = command.startsWith("/") ? command.substring(1) : command;
        try {
            dispatcher.execute(line, source);
        } catch (CommandSyntaxException e) {
            source.sendFailure(Component.literal(e.getMessage()));
        } catch (RuntimeException e) {
            source.sendFailure(Component.literal("An unexpected error occurred trying to execute that command: " + e));
        }
    }
}
