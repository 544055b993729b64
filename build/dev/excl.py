#!/usr/bin/env python3
"""Compute the out-of-build list: iterate kotlinc + javac over src/main/java (less manual globs), dropping failing files."""
import subprocess, os, re, sys, fnmatch, glob, json, time
ROOT='/work/main'; SRC=ROOT+'/src/main/java'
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
manual=[l.strip() for l in open(sys.argv[1]) if l.strip() and not l.startswith('#')]
GENR=sys.argv[2] if len(sys.argv)>2 else '/work/tools/gen-r'
def is_manual(rel):
    return any(fnmatch.fnmatch(rel,g) or (g.endswith('/**') and rel.startswith(g[:-2])) for g in manual)
allf=[]
for dp,dn,fn in os.walk(SRC):
    for f in fn:
        if f.endswith(('.java','.kt')):
            rel=os.path.relpath(os.path.join(dp,f),SRC)
            if f=='R.java' or is_manual(rel): continue
            allf.append(rel)
stubs=[]
STUBS=ROOT+'/stubs/java'
for dp,dn,fn in os.walk(STUBS):
    for f in fn:
        if f.endswith(('.java','.kt')):
            rel='stubs:'+os.path.relpath(os.path.join(dp,f),STUBS)
            if not is_manual(rel): allf.append(rel)
def P(f): return STUBS+'/'+f[6:] if f.startswith('stubs:') else SRC+'/'+f
def REL(p):
    if p.startswith(STUBS+'/'): return 'stubs:'+os.path.relpath(p,STUBS)
    if p.startswith(SRC+'/'): return os.path.relpath(p,SRC)
    return None
genr=[os.path.join(dp,f) for dp,dn,fn in os.walk(GENR) for f in fn if f.endswith('.java')]
out=set()
def run_k(files):
    kt=[f for f in files if f.endswith('.kt')]
    if not kt: return set(), True
    d='/tmp/excl-k'; subprocess.run(['rm','-rf',d])
    args=['java','-Xmx8g','-cp',KC,'org.jetbrains.kotlin.cli.jvm.K2JVMCompiler','-no-stdlib','-no-reflect','-jvm-target','17','-nowarn',
      '-Xplugin='+PL+'kotlin-compose-compiler-plugin-embeddable.jar','-Xplugin='+PL+'kotlin-serialization-compiler-plugin-embeddable.jar','-Xplugin='+PL+'kotlin-parcelize-compiler.jar',
      '-Xdont-warn-on-error-suppression','-Xnullability-annotations=@android.annotation:warn','-opt-in=org.koin.core.annotation.KoinInternalApi','-cp',CP,'-d',d]+[P(f) for f in files]+genr
    open('/tmp/excl-kargs','w').write('\n'.join(args[5:]))
    r=subprocess.run(['java','-Xmx8g','-cp',KC,'org.jetbrains.kotlin.cli.jvm.K2JVMCompiler','@/tmp/excl-kargs'],capture_output=True,text=True)
    bad=set(); log=r.stdout+r.stderr
    open('/tmp/excl-k.log','w').write(log); open('/tmp/excl-k.%d.log' % len(os.listdir('/tmp')) ,'w').write(log) if False else None; open('/tmp/excl-k-all.log','a').write('=== ROUND\n'+log)
    for m in re.finditer(r'^(/\S+?\.(?:kt|java)):\d+:\d+: error',log,re.M):
        bad.add(m.group(1))
    return bad, r.returncode==0
def run_j(files):
    jv=[f for f in files if f.endswith('.java')]
    d='/tmp/excl-j'; subprocess.run(['rm','-rf',d]); os.makedirs(d)
    args=['-nowarn','-proc:none','-implicit:none','-encoding','UTF-8','-Xmaxerrs','100000','-XDshould-stop.ifError=FLOW','-d',d,'-cp','/tmp/excl-k:'+CP]+[P(f) for f in jv]+genr
    open('/tmp/excl-jargs','w').write('\n'.join(args))
    r=subprocess.run(['javac','-J-Xmx8g','@/tmp/excl-jargs'],capture_output=True,text=True)
    log=r.stdout+r.stderr; open('/tmp/excl-j.log','w').write(log); open('/tmp/excl-j-all.log','a').write('=== ROUND\n'+log)
    bad=set(m.group(1) for m in re.finditer(r'^(/\S+?\.java):\d+: error',log,re.M))
    return bad, r.returncode==0
LOGK='/tmp/excl-k.log'
cur=[f for f in allf]
for l in ('/tmp/excl-k-all.log','/tmp/excl-j-all.log'):
    open(l,'w').close()
if os.environ.get('SEED'):
    seed=set(json.load(open(os.environ['SEED'])))
    out|={f for f in cur if f in seed}; cur=[f for f in cur if f not in seed]
for it in range(40):
    t=time.time()
    kb,kok=run_k(cur)
    kb_src={REL(b) for b in kb if REL(b)}
    kb_other={b for b in kb if not REL(b)}
    print(f'iter {it} kotlin bad {len(kb_src)} other {len(kb_other)} ok={kok} {time.time()-t:.0f}s',flush=True)
    if kb_other: print('  non-src kotlin errors:',sorted(kb_other)[:20],flush=True)
    if kb_src:
        cur=[f for f in cur if f not in kb_src]; out|=kb_src; continue
    if not kok and not kb_src:
        # a backend crash names no file:line: drop the file of the class whose code it was generating
        m=re.search(r'Exception while generating code for:\n.*\n\s+VALUE_PARAMETER kind:DispatchReceiver name:<this> index:0 type:([\w.]+)',open(LOGK).read()) if 'LOGK' in globals() else None
        if m:
            fq=m.group(1); pkg,cls=fq.rsplit('.',1); d=pkg.replace('.','/')
            cand=[f for f in cur if f.startswith(d+'/') and f.count('/')==d.count('/')+1 and f.endswith('.kt') and re.search(r'\b(class|object)\s+'+cls.split('$')[0]+r'\b',open(P(f),errors='ignore').read())]
            if cand:
                print('  backend crash in',fq,'->',cand,flush=True)
                cur=[f for f in cur if f not in cand]; out|=set(cand); continue
        print('kotlin failed without file errors; see /tmp/excl-k.log'); break
    t=time.time()
    jb,jok=run_j(cur)
    jb_src={REL(b) for b in jb if REL(b)}
    jb_other={b for b in jb if not REL(b)}
    print(f'iter {it} java bad {len(jb_src)} other {len(jb_other)} ok={jok} {time.time()-t:.0f}s',flush=True)
    if jb_other: print('  non-src java errors:',sorted(jb_other)[:20],flush=True)
    if not jb_src:
        break
    cur=[f for f in cur if f not in jb_src]; out|=jb_src
json.dump(sorted(out),open('/tmp/excl-out.json','w'),indent=0)
print('excluded files:',len(out),'included:',len(cur))
