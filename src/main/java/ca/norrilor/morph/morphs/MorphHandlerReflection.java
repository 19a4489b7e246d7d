/*
 * Disguises a player on other clients by sending them packets, with every server class looked up
 * by name through ReflectionUtil instead of being linked at compile time. Each disguise first
 * sends a destroy packet for the player's entity id, then a spawn packet that reuses that id,
 * either for a throwaway mob built from the disguise name or for a copy of another online player
 * found by name. Morph.isEntityType on the unlocalized name picks the branch, and if the name is
 * neither an entity type nor an online player nothing is sent. The disguised player is never sent
 * these packets, so only others see the change. removeDisguise undoes either disguise by sending a
 * destroy and then a normal spawn of the player.
 */
package ca.norrilor.morph.morphs;

import ca.norrilor.morph.Morph;
import ca.norrilor.morph.ReflectionUtil;

import java.lang.reflect.InvocationTargetException;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;

public class MorphHandlerReflection implements MorphHandler {

    /**
     * Sends the disguise to one viewer, target; when target is the disguised player himself the
     * packets are built but never sent.
     */
    @Override
    public void disguisePlayer(Player p, Player target, String disguise, String unlocalizedName) {
        try {
            if (!Morph.isEntityType(unlocalizedName)) {
                // Bukkit.getPlayer only finds online players, so an offline or unknown name leaves
                // this branch doing nothing.
                if (Bukkit.getPlayer(unlocalizedName) != null) {
                    Player copiedPlayer = Bukkit.getPlayer(unlocalizedName);
                    // Removing the entity id first clears the player's current body on the
                    // viewer's client, so the spawn that follows can reuse the same id without a
                    // clash.
                    Object destroy = ReflectionUtil.getNMSClass("PacketPlayOutEntityDestroy")
                            .getConstructor(int[].class).newInstance(new Object[]{new int[]{p.getEntityId()}});
                    // The spawn packet is built from the copied player's server entity, so it
                    // takes that player's profile and position.
                    Object npc = ReflectionUtil.getNMSClass("PacketPlayOutNamedEntitySpawn")
                            .getConstructor(ReflectionUtil.getNMSClass("EntityHuman"))
                            .newInstance(ReflectionUtil.getHandle(copiedPlayer));
                    // The relative move shifts the copy vertically by the height difference in
                    // 1/32-block units: p at y 65.5 and the copy at y 64 give (65.5 - 64) * 32 =
                    // 48. The cast to byte means the result has to stay within -128..127, about
                    // four blocks either way.
                    Object move = ReflectionUtil.getNMSClass("PacketPlayOutEntity$PacketPlayOutRelEntityMove")
                            .getConstructor(int.class, byte.class, byte.class, byte.class, boolean.class)
                            .newInstance(p.getEntityId(), (byte) 0,
                                    (byte) ((p.getLocation().getY() - copiedPlayer.getLocation().getY()) * 32),
                                    (byte) 0, false);
                    // Give the spawned player entity the disguised player's id and the copied player's held item
                    ReflectionUtil.setPrivateField(npc.getClass(), npc, "a", p.getEntityId());
                    ReflectionUtil.setPrivateField(npc.getClass(), npc, "h", copiedPlayer.getItemInHand().getTypeId());
                    if (!(target.getUniqueId().equals(p.getUniqueId()))) {
                        // The order is destroy, spawn, then move, because the move refers to the
                        // id that the spawn has just created.
                        ReflectionUtil.sendPacket(target, destroy);
                        ReflectionUtil.sendPacket(target, npc);
                        ReflectionUtil.sendPacket(target, move);
                    }
                }
            } else {
                // The class name is "Entity" plus the disguise name with spaces removed, so "Cave
                // Spider" becomes EntityCaveSpider, and that class needs a constructor taking a
                // World. The mob gets the player's world but is never added to it; it only feeds
                // the spawn packet.
                Object mob = ReflectionUtil.getNMSClass("Entity" + disguise.replace(" ", "")).getConstructor(ReflectionUtil.getNMSClass("World"))
                        .newInstance(ReflectionUtil.getHandle(p.getWorld()));

                // Places the mob at the player's coordinates before the spawn packet reads them.
                ReflectionUtil.getMethod(mob.getClass(), "setPosition", double.class, double.class, double.class)
                        .invoke(mob, p.getLocation().getX(), p.getLocation().getY(), p.getLocation().getZ());
                // Reuse the player's entity id for the mob
                ReflectionUtil.getMethod(mob.getClass(), "d", int.class).invoke(mob, p.getEntityId());
                // The mob carries the player's name as a visible tag.
                ReflectionUtil.getMethod(mob.getClass(), "setCustomName", String.class).invoke(mob, p.getName());
                ReflectionUtil.getMethod(mob.getClass(), "setCustomNameVisible", boolean.class).invoke(mob, true);

                // The coordinates are written again together with yaw and pitch, which setPosition
                // does not take, so the mob faces the way the player faces.
                ReflectionUtil.setField(mob.getClass(), mob, "locX", p.getLocation().getX());
                ReflectionUtil.setField(mob.getClass(), mob, "locY", p.getLocation().getY());
                ReflectionUtil.setField(mob.getClass(), mob, "locZ", p.getLocation().getZ());
                ReflectionUtil.setField(mob.getClass(), mob, "yaw", p.getLocation().getYaw());
                ReflectionUtil.setField(mob.getClass(), mob, "pitch", p.getLocation().getPitch());

                Object destroy = ReflectionUtil.getNMSClass("PacketPlayOutEntityDestroy").getConstructor(int[].class)
                        .newInstance(new Object[]{new int[]{p.getEntityId()}});

                // The spawn packet reads the mob's id, position and facing when it is constructed,
                // so all of the setup above has to come first.
                Object spawn = ReflectionUtil.getNMSClass("PacketPlayOutSpawnEntityLiving")
                        .getConstructor(ReflectionUtil.getNMSClass("EntityLiving")).newInstance(mob);

                if (!(target.getUniqueId().equals(p.getUniqueId()))) {
                    ReflectionUtil.sendPacket(target, destroy);
                    ReflectionUtil.sendPacket(target, spawn);
                }
            }
        } catch (InstantiationException | IllegalAccessException | IllegalArgumentException | InvocationTargetException | NoSuchMethodException | SecurityException ex) {
            // Reflection failures are printed and swallowed; the caller gets no sign that the
            // disguise was not sent.
            ex.printStackTrace();
        }
    }

    /**
     * Same disguise as disguisePlayer, but sent to every player in p's world except p. The
     * entity-type check comes first here, and each packet is built once and shared by all
     * receivers.
     */
    @Override
    public void disguisePlayerToAll(Player p, String disguise, String unlocalizedName) {
        try {
            if (Morph.isEntityType(unlocalizedName)) {
                Object mob = ReflectionUtil.getNMSClass("Entity" + disguise.replace(" ", ""))
                        .getConstructor(ReflectionUtil.getNMSClass("World"))
                        .newInstance(ReflectionUtil.getHandle(p.getWorld()));

                ReflectionUtil.getMethod(mob.getClass(), "setPosition", double.class, double.class, double.class)
                        .invoke(mob, p.getLocation().getX(), p.getLocation().getY(), p.getLocation().getZ());
                // Reuse the player's entity id for the mob
                ReflectionUtil.getMethod(mob.getClass(), "d", int.class).invoke(mob, p.getEntityId());
                ReflectionUtil.getMethod(mob.getClass(), "setCustomName", String.class).invoke(mob, p.getName());
                ReflectionUtil.getMethod(mob.getClass(), "setCustomNameVisible", boolean.class).invoke(mob, true);

                ReflectionUtil.setField(mob.getClass(), mob, "locX", p.getLocation().getX());
                ReflectionUtil.setField(mob.getClass(), mob, "locY", p.getLocation().getY());
                ReflectionUtil.setField(mob.getClass(), mob, "locZ", p.getLocation().getZ());
                ReflectionUtil.setField(mob.getClass(), mob, "yaw", p.getLocation().getYaw());
                ReflectionUtil.setField(mob.getClass(), mob, "pitch", p.getLocation().getPitch());

                Object destroy = ReflectionUtil.getNMSClass("PacketPlayOutEntityDestroy").getConstructor(int[].class)
                        .newInstance(new Object[]{new int[]{p.getEntityId()}});
                Object spawn = ReflectionUtil.getNMSClass("PacketPlayOutSpawnEntityLiving")
                        .getConstructor(ReflectionUtil.getNMSClass("EntityLiving")).newInstance(mob);
                // Only players in p's current world receive the packets.
                for (Player player : p.getWorld().getPlayers()) {
                    if (!(player.getUniqueId().equals(p.getUniqueId()))) {
                        ReflectionUtil.sendPacket(player, destroy);
                        ReflectionUtil.sendPacket(player, spawn);
                    }
                }
            } else if (Bukkit.getPlayer(unlocalizedName) != null) {
                Player target = Bukkit.getPlayer(unlocalizedName);
                Object destroy = ReflectionUtil.getNMSClass("PacketPlayOutEntityDestroy")
                        .getConstructor(int[].class).newInstance(new Object[]{new int[]{p.getEntityId()}});
                Object npc = ReflectionUtil.getNMSClass("PacketPlayOutNamedEntitySpawn")
                        .getConstructor(ReflectionUtil.getNMSClass("EntityHuman"))
                        .newInstance(ReflectionUtil.getHandle(target));

                // Same vertical correction as in disguisePlayer, measured from the copied player's
                // height.
                Object move = ReflectionUtil.getNMSClass("PacketPlayOutEntity$PacketPlayOutRelEntityMove")
                        .getConstructor(int.class, byte.class, byte.class, byte.class, boolean.class)
                        .newInstance(p.getEntityId(), (byte) 0,
                                (byte) ((p.getLocation().getY() - target.getLocation().getY()) * 32), (byte) 0,
                                false);

                // Give the spawned player entity the disguised player's id and the copied player's held item
                ReflectionUtil.setPrivateField(npc.getClass(), npc, "a", p.getEntityId());
                ReflectionUtil.setPrivateField(npc.getClass(), npc, "h", target.getItemInHand().getTypeId());

                for (Player player : p.getWorld().getPlayers()) {
                    if (!(player.getUniqueId().equals(p.getUniqueId()))) {
                        ReflectionUtil.sendPacket(player, destroy);
                        ReflectionUtil.sendPacket(player, npc);
                        ReflectionUtil.sendPacket(player, move);
                    }
                }
            }
        } catch (InstantiationException | IllegalAccessException | IllegalArgumentException | InvocationTargetException | NoSuchMethodException | SecurityException ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Undoes either kind of disguise: destroying the id removes the mob or copied player from each
     * viewer, and a spawn built from p's own entity shows his real body again.
     */
    @Override
    public void removeDisguise(Player p) {
        try {
            Object destroy = ReflectionUtil.getNMSClass("PacketPlayOutEntityDestroy").getConstructor(int[].class)
                    .newInstance(new Object[]{new int[]{p.getEntityId()}});
            Object spawn = ReflectionUtil.getNMSClass("PacketPlayOutNamedEntitySpawn")
                    .getConstructor(ReflectionUtil.getNMSClass("EntityHuman"))
                    .newInstance(ReflectionUtil.getHandle(p));
            for (Player player : p.getWorld().getPlayers()) {
                if (!player.getUniqueId().equals(p.getUniqueId())) {
                    ReflectionUtil.sendPacket(player, destroy);
                    ReflectionUtil.sendPacket(player, spawn);
                }
            }
        } catch (InstantiationException | IllegalAccessException | IllegalArgumentException
                | InvocationTargetException | NoSuchMethodException | SecurityException e) {
            // Failures are printed and nothing is rethrown.
            e.printStackTrace();
        }
    }
}
