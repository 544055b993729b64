#!/usr/bin/env python3
"""Compile-check Kotlin: ktcheck.py <kt files or dirs>... ; compiles them with stubs/java and all Java of src/main/java as references."""
import subprocess, os, sys, tempfile
M2=os.path.expanduser('~/.m2/repository')
KC=':'.join([M2+'/org/jetbrains/kotlin/kotlin-compiler-embeddable/2.3.21/kotlin-compiler-embeddable-2.3.21.jar',
 M2+'/org/jetbrains/kotlin/kotlin-stdlib/2.3.21/kotlin-stdlib-2.3.21.jar',
 M2+'/org/jetbrains/kotlin/kotlin-daemon-embeddable/2.3.21/kotlin-daemon-embeddable-2.3.21.jar',
 M2+'/org/jetbrains/kotlin/kotlin-script-runtime/2.3.21/kotlin-script-runtime-2.3.21.jar',
 M2+'/org/jetbrains/kotlin/kotlin-reflect/1.6.10/kotlin-reflect-1.6.10.jar',
 M2+'/org/jetbrains/intellij/deps/trove4j/1.0.20200330/trove4j-1.0.20200330.jar', M2+'/org/jetbrains/annotations/13.0/annotations-13.0.jar',
 M2+'/org/jetbrains/kotlinx/kotlinx-coroutines-core-jvm/1.8.0/kotlinx-coroutines-core-jvm-1.8.0.jar'])
CP=open('/work/tools/cp.txt').read().strip()
PL='/work/tools/kplugins/'
os.chdir('/work/main')
files=[]
for a in sys.argv[1:]:
    if os.path.isdir(a):
        files+= [os.path.join(dp,f) for dp,dn,fn in os.walk(a) for f in fn if f.endswith('.kt')]
    else: files.append(a)
ref=[os.path.join(dp,f) for dp,dn,fn in os.walk('src/main/java') for f in fn if f.endswith('.java') and f!='R.java']
ref+=[os.path.join(dp,f) for dp,dn,fn in os.walk('stubs/java') for f in fn if f.endswith(('.java','.kt'))]
ref+=[os.path.join(dp,f) for dp,dn,fn in os.walk('/work/tools/gen-r') for f in fn if f.endswith('.java')]
if not os.listdir('/work/tools/gen-r'): ref+=[os.path.join(dp,f) for dp,dn,fn in os.walk('src/main/java') for f in fn if f=='R.java']
d=os.environ.get('KOUT') or tempfile.mkdtemp(prefix='ktcheck')
args=['-no-stdlib','-no-reflect','-jvm-target','17','-nowarn','-Xplugin='+PL+'kotlin-compose-compiler-plugin-embeddable.jar','-Xplugin='+PL+'kotlin-serialization-compiler-plugin-embeddable.jar','-Xplugin='+PL+'kotlin-parcelize-compiler.jar','-Xdont-warn-on-error-suppression','-Xnullability-annotations=@android.annotation:warn','-opt-in=org.koin.core.annotation.KoinInternalApi','-cp',CP,'-d',d]+sorted(set(files+ref))
af=d+'.args'; open(af,'w').write('\n'.join(args))
r=subprocess.run(['java','-Xmx'+os.environ.get('KT_XMX','6g'),'-cp',KC,'org.jetbrains.kotlin.cli.jvm.K2JVMCompiler','@'+af],capture_output=True,text=True)
print('\n'.join(l for l in (r.stdout+r.stderr).splitlines() if not l.startswith('w:') and 'warning:' not in l))
subprocess.run(['rm','-rf',af]+([] if os.environ.get('KOUT') else [d]))
