package com.solrera;

import com.solrera.entity.SolreraThingEntity;
import com.solrera.entity.ModEntities;
import com.solrera.entity.SmilerEntity;
import com.solrera.item.ModItems;
import com.solrera.network.JumpscarePayload;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.fabricmc.api.ModInitializer;
import net.fabricmc.fabric.api.command.v2.CommandRegistrationCallback;
import net.fabricmc.fabric.api.entity.event.v1.ServerPlayerEvents;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;
import net.fabricmc.fabric.api.networking.v1.PayloadTypeRegistry;
import net.fabricmc.fabric.api.networking.v1.ServerPlayConnectionEvents;
import net.fabricmc.fabric.api.object.builder.v1.entity.FabricDefaultAttributeRegistry;
import net.minecraft.class_1304;
import net.minecraft.class_1799;
import net.minecraft.class_2158;
import net.minecraft.class_2168;
import net.minecraft.class_2170;
import net.minecraft.class_2378;
import net.minecraft.class_2561;
import net.minecraft.class_2960;
import net.minecraft.class_2991;
import net.minecraft.class_3222;
import net.minecraft.class_3414;
import net.minecraft.class_7923;
import net.minecraft.server.MinecraftServer;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class SolreraMod implements ModInitializer {
    public static final String MOD_ID = "solrera";
    public static final Logger LOGGER = LoggerFactory.getLogger(MOD_ID);
    public static volatile boolean createSolreraWorld = false;

    // Mapa de jugadores pendientes de inicialización: UUID → ticks restantes
    private final Map<UUID, Integer> pendingInits = new ConcurrentHashMap<>();
    // Contador para comprobación periódica del set completo (cada 40 ticks = 2s)
    private int suitCheckTimer = 0;

    @Override
    public void onInitialize() {
        LOGGER.info("Solrera Mod cargado correctamente!");

        // register() has an empty body; calling it only forces ModEntities to load, which
        // registers both entity types before the attribute registrations below use them.
        ModEntities.register();
        ModItems.register();

        FabricDefaultAttributeRegistry.register(ModEntities.SOLRERA_THING, SolreraThingEntity.createAttributes());
        FabricDefaultAttributeRegistry.register(ModEntities.SMILER, SmilerEntity.createAttributes());

        // Each sound event is registered under the same id it carries, so the registry key and the
        // event id always match.
        class_2378.method_10230(class_7923.field_41172,
            class_2960.method_60655(MOD_ID, "jumpscare_thing"),
            class_3414.method_47908(class_2960.method_60655(MOD_ID, "jumpscare_thing")));
        class_2378.method_10230(class_7923.field_41172,
            class_2960.method_60655(MOD_ID, "jumpscare_smiler"),
            class_3414.method_47908(class_2960.method_60655(MOD_ID, "jumpscare_smiler")));

        // Registered in the common initializer so the codec for this server-to-client payload
        // exists before the client receiver and server senders use it.
        PayloadTypeRegistry.playS2C().register(JumpscarePayload.ID, JumpscarePayload.CODEC);

        // Jugador conecta
        ServerPlayConnectionEvents.JOIN.register((handler, sender, server) -> {
            class_3222 player = handler.field_14140;

            // Players tagged solrera_escapado are turned away on join and are never queued for
            // initialisation. The disconnect is queued through server.execute rather than run
            // inside the join callback.
            if (player.method_5752().contains("solrera_escapado")) {
                // Ya escapó antes: impedir entrada
                server.execute(() ->
                    player.field_13987.method_52396(
                        class_2561.method_43470("§cHas escapado de los Solrera.\n§7No puedes volver a este mundo.")));
                return;
            }

            // Marcar como pendiente de inicialización
            player.method_5875(true);
            // The tick loop decrements before it checks, so 5 becomes 4, 3, 2, 1 and then 0: the
            // "iniciar" function runs on the fifth server tick after joining, about 0.25 s at 20
            // ticks/s.
            pendingInits.put(player.method_5667(), 5);
        });

        // Jugador respawnea → conservar el tag e inicializar de nuevo
        ServerPlayerEvents.AFTER_RESPAWN.register((oldPlayer, newPlayer, alive) -> {
            // Solo ejecutar si el jugador murió
            if (!alive && oldPlayer.method_5752().contains("solrera_player")) {
                // The respawned player is a new object, so the tag is re-added to keep the suit
                // check and the re-initialisation applying to it.
                newPlayer.method_5780("solrera_player");
                // 20 ticks is about 1 s at 20 ticks/s, a longer wait than the 5 ticks used on
                // join.
                pendingInits.put(newPlayer.method_5667(), 20);
            }
        });

        // Cada tick del servidor
        ServerTickEvents.END_SERVER_TICK.register(server -> {

            // Procesar inicializaciones pendientes (existing + respawned players)
            var iter = pendingInits.entrySet().iterator();
            // Entries are removed through the iterator, which ConcurrentHashMap allows even while
            // join or respawn callbacks add entries.
            while (iter.hasNext()) {
                var entry = iter.next();
                int remaining = entry.getValue() - 1;
                if (remaining <= 0) {
                    iter.remove();
                    class_3222 player =
                        server.method_3760().method_14602(entry.getKey());
                    // The entry is already removed, so a player who left during the countdown
                    // (null lookup) or escaped is simply dropped.
                    if (player != null && !player.method_5752().contains("solrera_escapado")) {
                        // Runs at permission level 4, whatever the player's own level is.
                        runFunction(player.method_5671().method_9206(4), "iniciar");
                        player.method_5875(false);
                        player.field_6017 = 0.0F;
                    }
                } else {
                    entry.setValue(remaining);
                }
            }

            // Expulsar a cualquier jugador que ya escapó
            List<class_3222> toKick = new ArrayList<>();
            // Kicks are collected first so the player list is not changed while it is being
            // walked. A player holding both tags is not kicked.
            for (class_3222 player : server.method_3760().method_14571()) {
                if (player.method_5752().contains("solrera_escapado")
                        && !player.method_5752().contains("solrera_player")) {
                    toKick.add(player);
                }
            }
            for (class_3222 player : toKick) {
                player.field_13987.method_52396(
                    class_2561.method_43470("§cHas escapado de los Solrera.\n§7No puedes volver a este mundo."));
            }

            // Comprobar cada 40 ticks que el set completo está puesto
            suitCheckTimer++;
            // 40 ticks is 2 s at 20 ticks/s. The counter is only touched from this tick callback.
            if (suitCheckTimer >= 40) {
                suitCheckTimer = 0;
                for (class_3222 player : server.method_3760().method_14571()) {
                    if (!player.method_5752().contains("solrera_player")) continue;
                    equipSuit(player);
                }
            }
        });

        CommandRegistrationCallback.EVENT.register((dispatcher, registryAccess, environment) -> {
            // Each literal runs the function of the same name in the solrera namespace at
            // permission level 4.
            dispatcher.register(class_2170.method_9247("solrera")
                // Only operators (permission level 2) may run them.
                .requires(source -> source.method_9259(2))
                .then(class_2170.method_9247("iniciar")
                    .executes(ctx -> runFunction(ctx.getSource().method_9206(4), "iniciar")))
                .then(class_2170.method_9247("stop")
                    .executes(ctx -> runFunction(ctx.getSource().method_9206(4), "stop")))
            );
            dispatcher.register(class_2170.method_9247("salida")
                .requires(source -> source.method_9259(2))
                .executes(ctx -> runFunction(ctx.getSource().method_9206(4), "salida"))
            );
        });
    }

    /** Equipa solo las piezas que falten (no pisa lo que ya lleva puesto). */
    private static void equipSuit(class_3222 player) {
        if (player.method_6118(class_1304.field_6169).method_7960())
            player.method_5673(class_1304.field_6169, new class_1799(ModItems.PROTECTION_SUIT_HELMET));
        if (player.method_6118(class_1304.field_6174).method_7960())
            player.method_5673(class_1304.field_6174, new class_1799(ModItems.PROTECTION_SUIT_CHESTPLATE));
        if (player.method_6118(class_1304.field_6172).method_7960())
            player.method_5673(class_1304.field_6172, new class_1799(ModItems.PROTECTION_SUIT_LEGGINGS));
        if (player.method_6118(class_1304.field_6166).method_7960())
            player.method_5673(class_1304.field_6166, new class_1799(ModItems.PROTECTION_SUIT_BOOTS));
    }

    /**
     * Looks up solrera:<functionName> and runs it with the given source. Returns 1 on success.
     * Returns 0 when the function is missing, after telling the source and logging a warning.
     */
    private static int runFunction(class_2168 source, String functionName) {
        MinecraftServer server = source.method_9211();
        class_2991 manager = server.method_3740();
        class_2960 id = class_2960.method_60655(MOD_ID, functionName);
        Optional<class_2158<class_2168>> function = manager.method_12905(id);
        if (function.isPresent()) {
            manager.method_12904(function.get(), source);
            return 1;
        }
        source.method_9213(class_2561.method_43470("[Solrera] No se encontro la funcion: " + id));
        LOGGER.warn("No se encontro la funcion: {}", id);
        return 0;
    }
}
