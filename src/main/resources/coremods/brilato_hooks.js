// Inserts the mod's hook calls into the game methods they belong to (targets in SRG names).
var ASMAPI = Java.type('net.minecraftforge.coremod.api.ASMAPI');
var Opcodes = Java.type('org.objectweb.asm.Opcodes');
var InsnList = Java.type('org.objectweb.asm.tree.InsnList');
var InsnNode = Java.type('org.objectweb.asm.tree.InsnNode');
var VarInsnNode = Java.type('org.objectweb.asm.tree.VarInsnNode');
var JumpInsnNode = Java.type('org.objectweb.asm.tree.JumpInsnNode');
var LabelNode = Java.type('org.objectweb.asm.tree.LabelNode');

function call(owner, name, desc) {
    return ASMAPI.buildMethodCall('dev/brilato/' + owner, name, desc, ASMAPI.MethodType.STATIC);
}

function method(owner, name, desc, transform) {
    return {
        'target': {'type': 'METHOD', 'class': owner, 'methodName': ASMAPI.mapMethod(name), 'methodDesc': desc},
        'transformer': function (node) { transform(node); return node; }
    };
}

// At the head: loads, calls the hook, and returns `returnOp` when it answers true.
function returnIf(node, loads, hook, returnOp, value) {
    var list = new InsnList();
    var go = new LabelNode();
    loads.forEach(function (load) { list.add(new VarInsnNode(load[0], load[1])); });
    list.add(hook);
    list.add(new JumpInsnNode(Opcodes.IFEQ, go));
    if (value !== undefined) list.add(new InsnNode(value));
    list.add(new InsnNode(returnOp));
    list.add(go);
    node.instructions.insert(list);
}

function initializeCoreMod() {
    return {
        // E4: the cathedral's and the hierophants' light, where a block state's light emission is asked for
        'light_emission': method('net.minecraftforge.common.extensions.IForgeBlockState', 'getLightEmission',
            '(Lnet/minecraft/world/level/BlockGetter;Lnet/minecraft/core/BlockPos;)I', function (node) {
                var list = new InsnList();
                var go = new LabelNode();
                list.add(new VarInsnNode(Opcodes.ALOAD, 0));
                list.add(new VarInsnNode(Opcodes.ALOAD, 1));
                list.add(new VarInsnNode(Opcodes.ALOAD, 2));
                list.add(call('CathedralLighting', 'emission', '(Ljava/lang/Object;Ljava/lang/Object;Ljava/lang/Object;)I'));
                list.add(new InsnNode(Opcodes.DUP));
                list.add(new JumpInsnNode(Opcodes.IFLT, go));
                list.add(new InsnNode(Opcodes.IRETURN));
                list.add(go);
                list.add(new InsnNode(Opcodes.POP));
                node.instructions.insert(list);
            }),
        // E3: block changes made while a mob ticks (Level.setBlock)
        'terrain_block_change': method('net.minecraft.world.level.Level', 'm_6933_',
            '(Lnet/minecraft/core/BlockPos;Lnet/minecraft/world/level/block/state/BlockState;II)Z', function (node) {
                returnIf(node, [[Opcodes.ALOAD, 0], [Opcodes.ALOAD, 1]],
                    call('CathedralTerrainProtection', 'blockChange', '(Ljava/lang/Object;Ljava/lang/Object;)Z'),
                    Opcodes.IRETURN, Opcodes.ICONST_0);
            }),
        // E3: which entity is ticking (Level.guardEntityTick)
        'terrain_ticking': method('net.minecraft.world.level.Level', 'm_46653_',
            '(Ljava/util/function/Consumer;Lnet/minecraft/world/entity/Entity;)V', function (node) {
                var leave = '(Ljava/lang/Object;)V';
                for (var i = node.instructions.size() - 1; i >= 0; i--) {
                    var insn = node.instructions.get(i);
                    if (insn.getOpcode() !== Opcodes.RETURN) continue;
                    node.instructions.insertBefore(insn, new VarInsnNode(Opcodes.ALOAD, 2));
                    node.instructions.insertBefore(insn, call('CathedralTerrainProtection', 'leave', leave));
                }
                node.instructions.insert(call('CathedralTerrainProtection', 'enter', leave));
                node.instructions.insert(new VarInsnNode(Opcodes.ALOAD, 2));
            }),
        // D9: the level tick skipped while time stands still (ServerLevel.tick)
        'time_level_tick': method('net.minecraft.server.level.ServerLevel', 'm_8793_',
            '(Ljava/util/function/BooleanSupplier;)V', function (node) {
                returnIf(node, [[Opcodes.ALOAD, 0]], call('TimeMagic', 'skip', '(Ljava/lang/Object;)Z'), Opcodes.RETURN);
            }),
        // D9: deaths held back on the client while time stands still (LivingEntity.handleEntityEvent)
        'time_death': method('net.minecraft.world.entity.LivingEntity', 'm_7822_', '(B)V', function (node) {
            returnIf(node, [[Opcodes.ALOAD, 0], [Opcodes.ILOAD, 1]],
                call('TimeDamage', 'deferDeath', '(Lnet/minecraft/world/entity/LivingEntity;B)Z'), Opcodes.RETURN);
        }),
        // D9 client: the client level's clock (ClientLevel.tick)
        'time_client_tick': method('net.minecraft.client.multiplayer.ClientLevel', 'm_104726_',
            '(Ljava/util/function/BooleanSupplier;)V', function (node) {
                returnIf(node, [], call('client/TimeClient', 'skip', '()Z'), Opcodes.RETURN);
            }),
        // D9 client: frozen entities (ClientLevel.tickNonPassenger)
        'time_client_entity': method('net.minecraft.client.multiplayer.ClientLevel', 'm_104639_',
            '(Lnet/minecraft/world/entity/Entity;)V', function (node) {
                returnIf(node, [[Opcodes.ALOAD, 1]], call('client/TimeClient', 'skipEntity', '(Ljava/lang/Object;)Z'), Opcodes.RETURN);
            }),
        // D9 client: the partial tick an entity is drawn with (EntityRenderDispatcher.render)
        'time_client_partial': method('net.minecraft.client.renderer.entity.EntityRenderDispatcher', 'm_114384_',
            '(Lnet/minecraft/world/entity/Entity;DDDFFLcom/mojang/blaze3d/vertex/PoseStack;Lnet/minecraft/client/renderer/MultiBufferSource;I)V',
            function (node) {
                var list = new InsnList();
                list.add(new VarInsnNode(Opcodes.ALOAD, 1));
                list.add(new VarInsnNode(Opcodes.FLOAD, 9));
                list.add(call('client/TimeClient', 'entityPartial', '(Ljava/lang/Object;F)F'));
                list.add(new VarInsnNode(Opcodes.FSTORE, 9));
                node.instructions.insert(list);
            }),
        // D9 client: the interpolated position an entity is drawn at (LevelRenderer.renderEntity, its three Mth.lerp)
        'time_client_coordinate': method('net.minecraft.client.renderer.LevelRenderer', 'm_109517_',
            '(Lnet/minecraft/world/entity/Entity;DDDFLcom/mojang/blaze3d/vertex/PoseStack;Lnet/minecraft/client/renderer/MultiBufferSource;)V',
            function (node) {
                var lerp = ASMAPI.mapMethod('m_14139_');
                var axis = 0;
                for (var i = 0; i < node.instructions.size() && axis < 3; i++) {
                    var insn = node.instructions.get(i);
                    if (insn.getOpcode() !== Opcodes.INVOKESTATIC || insn.name !== lerp || insn.desc !== '(DDD)D') continue;
                    var list = new InsnList();
                    list.add(new VarInsnNode(Opcodes.ALOAD, 1));
                    list.add(new InsnNode(Opcodes.DUP_X2));
                    list.add(new InsnNode(Opcodes.POP));
                    list.add(new VarInsnNode(Opcodes.FLOAD, 8));
                    list.add(new InsnNode(Opcodes.ICONST_0 + axis++));
                    list.add(call('client/TimeClient', 'coordinate', '(Ljava/lang/Object;DFI)D'));
                    node.instructions.insert(insn, list);
                }
            })
    };
}
