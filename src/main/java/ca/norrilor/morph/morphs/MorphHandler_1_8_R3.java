/*
 * Does the same disguise work as the reflection handler, but it is compiled against the v1_8_R3
 * server and CraftBukkit classes, so it uses their packet types and entity fields directly where
 * it can. It still goes through ReflectionUtil to create the mob class by name and to build the
 * player-copy spawn and move packets. Each disguise destroys the player's entity id on the
 * viewer's client and then spawns either a throwaway mob or a copy of another online player under
 * that same id. Packets are written straight to each viewer's playerConnection after a cast to
 * CraftPlayer, so this class only loads on a v1_8_R3 server.
 */
package ca.norrilor.morph.morphs;

import ca.norrilor.morph.Morph;
import ca.norrilor.morph.ReflectionUtil;

import java.lang.reflect.InvocationTargetException;

import net.minecraft.server.v1_8_R3.EntityLiving;
import net.minecraft.server.v1_8_R3.PacketPlayOutEntityDestroy;
import net.minecraft.server.v1_8_R3.PacketPlayOutNamedEntitySpawn;
import net.minecraft.server.v1_8_R3.PacketPlayOutSpawnEntityLiving;

import org.bukkit.Bukkit;
import org.bukkit.craftbukkit.v1_8_R3.entity.CraftPlayer;
import org.bukkit.entity.Player;

public class MorphHandler_1_8_R3 implements MorphHandler {

  /**
   * Sends the disguise to target alone; in this handler target gets the packets even when it is p
   * himself.
   */
  @Override
  public void disguisePlayer(Player p, Player target, String disguise, String unlocalizedName) {
    try {
      if (!Morph.isEntityType(unlocalizedName)) {
        if (Bukkit.getPlayer(unlocalizedName) != null) {
          Player copiedPlayer = Bukkit.getPlayer(unlocalizedName);
          // The destroy packet goes out first so that the spawn below can reuse p's entity id on
          // the client.
          PacketPlayOutEntityDestroy destroy = new PacketPlayOutEntityDestroy(new int[]{p.getEntityId()});
          Object npc = ReflectionUtil.getNMSClass("PacketPlayOutNamedEntitySpawn")
                  .getConstructor(ReflectionUtil.getNMSClass("EntityHuman"))
                  .newInstance(ReflectionUtil.getHandle(copiedPlayer));
          // Vertical offset in 1/32-block units: a 2-block gap gives 64. Because of the byte cast
          // it must stay within -128..127.
          Object move = ReflectionUtil.getNMSClass("PacketPlayOutEntity$PacketPlayOutRelEntityMove")
                  .getConstructor(int.class, byte.class, byte.class, byte.class, boolean.class)
                  .newInstance(p.getEntityId(), (byte) 0,
                          (byte) ((p.getLocation().getY() - copiedPlayer.getLocation().getY()) * 32), (byte) 0,
                          false);
          // Give the spawned player entity the disguised player's id and the copied player's held item
          ReflectionUtil.setPrivateField(npc.getClass(), npc, "a", p.getEntityId());
          ReflectionUtil.setPrivateField(npc.getClass(), npc, "h", copiedPlayer.getItemInHand().getTypeId());
          ((CraftPlayer) target).getHandle().playerConnection.sendPacket(destroy);
          // The spawn and move packets are plain Objects here, so they are sent through
          // ReflectionUtil instead of the connection directly.
          ReflectionUtil.sendPacket(target, npc);
          ReflectionUtil.sendPacket(target, move);
        }
      } else {
        // The cast to EntityLiving lets the code below call the mob's methods and set its fields
        // without reflection. The name has to resolve to a living-entity class, otherwise a
        // ClassCastException is thrown, and that exception is not among those caught below.
        EntityLiving monster = (EntityLiving) ReflectionUtil.getNMSClass("Entity" + disguise.replace(" ", "")).getConstructor(ReflectionUtil.getNMSClass("World"))
                .newInstance(ReflectionUtil.getHandle(p.getWorld()));

        monster.setPosition(p.getLocation().getX(), p.getLocation().getY(), p.getLocation().getZ());
        // Reuse the player's entity id for the mob
        monster.d(p.getEntityId());
        monster.setCustomName(p.getName());
        monster.setCustomNameVisible(true);

        // The coordinates are set again along with yaw and pitch so the spawn packet also carries
        // the player's facing.
        monster.locX = p.getLocation().getX();
        monster.locY = p.getLocation().getY();
        monster.locZ = p.getLocation().getZ();
        monster.yaw = p.getLocation().getYaw();
        monster.pitch = p.getLocation().getPitch();

        PacketPlayOutEntityDestroy destroy = new PacketPlayOutEntityDestroy(new int[]{p.getEntityId()});
        // The packet takes its values from the mob as it is at this point, so it must be built
        // after all of the setup.
        PacketPlayOutSpawnEntityLiving spawn = new PacketPlayOutSpawnEntityLiving(monster);
        ((CraftPlayer) target).getHandle().playerConnection.sendPacket(destroy);
        ((CraftPlayer) target).getHandle().playerConnection.sendPacket(spawn);
      }
    } catch (InstantiationException | IllegalAccessException | IllegalArgumentException | InvocationTargetException | NoSuchMethodException | SecurityException ex) {
      // Reflection failures are only printed.
      ex.printStackTrace();
    }
  }

  /**
   * Broadcasts the disguise to every player in p's world except p, building each packet once and
   * sending it to all of them.
   */
  @Override
  public void disguisePlayerToAll(Player p, String disguise, String unlocalizedName) {
    try {
      if (Morph.isEntityType(unlocalizedName)) {
        EntityLiving monster = (EntityLiving) ReflectionUtil.getNMSClass("Entity" + disguise.replace(" ", ""))
                .getConstructor(ReflectionUtil.getNMSClass("World"))
                .newInstance(ReflectionUtil.getHandle(p.getWorld()));

        monster.setPosition(p.getLocation().getX(), p.getLocation().getY(), p.getLocation().getZ());
        // Reuse the player's entity id for the mob
        monster.d(p.getEntityId());
        monster.setCustomName(p.getName());
        monster.setCustomNameVisible(true);

        monster.locX = p.getLocation().getX();
        monster.locY = p.getLocation().getY();
        monster.locZ = p.getLocation().getZ();
        monster.yaw = p.getLocation().getYaw();
        monster.pitch = p.getLocation().getPitch();

        PacketPlayOutEntityDestroy destroy = new PacketPlayOutEntityDestroy(new int[]{p.getEntityId()});
        PacketPlayOutSpawnEntityLiving spawn = new PacketPlayOutSpawnEntityLiving(monster);
        for (Player player : p.getWorld().getPlayers()) {
          if (!(player.getUniqueId().equals(p.getUniqueId()))) {
            ((CraftPlayer) player).getHandle().playerConnection.sendPacket(destroy);
            ((CraftPlayer) player).getHandle().playerConnection.sendPacket(spawn);
          }
        }
      } else if (Bukkit.getPlayer(unlocalizedName) != null) {
        Player target = Bukkit.getPlayer(unlocalizedName);
        PacketPlayOutEntityDestroy destroy = new PacketPlayOutEntityDestroy(new int[]{p.getEntityId()});
        Object npc = ReflectionUtil.getNMSClass("PacketPlayOutNamedEntitySpawn")
                .getConstructor(ReflectionUtil.getNMSClass("EntityHuman"))
                .newInstance(ReflectionUtil.getHandle(target));

        // Lifts the copy to p's height: if p stands 1.25 blocks above the copied player, the
        // offset is 40.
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
            ((CraftPlayer) player).getHandle().playerConnection.sendPacket(destroy);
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
   * Restores p's own appearance for the others in his world. No reflection is used, so nothing is
   * caught here.
   */
  @Override
  public void removeDisguise(Player p) {
    PacketPlayOutEntityDestroy destroy = new PacketPlayOutEntityDestroy(new int[]{p.getEntityId()});
    // Built from p's own server entity, so viewers see his real body at his current position under
    // his id.
    PacketPlayOutNamedEntitySpawn spawn = new PacketPlayOutNamedEntitySpawn(((CraftPlayer) p).getHandle());
    for (Player player : p.getWorld().getPlayers()) {
      if (!player.getUniqueId().equals(p.getUniqueId())) {
        ((CraftPlayer) player).getHandle().playerConnection.sendPacket(destroy);
        ((CraftPlayer) player).getHandle().playerConnection.sendPacket(spawn);
      }
    }
  }

}
