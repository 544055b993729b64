#!/usr/bin/env python3
"""Compact the excluded list into dir globs; write deps/excludes.txt and /work/tools/outlist.md (README), with reasons."""
import json, os, re, sys, collections, fnmatch
ROOT='/work/main'; SRC=ROOT+'/src/main/java'; STUBS=ROOT+'/stubs/java'
manual=[l.strip() for l in open('/work/tools/deps/manual.txt') if l.strip() and not l.startswith('#')]
reasons_manual={}
for l in open('/work/tools/deps/manual.txt'):
    if l.startswith('#=') : k,v=l[2:].split(' ',1); reasons_manual[k]=v.strip()
excl=set(json.load(open(sys.argv[1])))
def is_manual(rel):
    return any(fnmatch.fnmatch(rel,g) or (g.endswith('/**') and rel.startswith(g[:-2])) for g in manual)
allfiles=set()
for base,pre in ((SRC,''),(STUBS,'stubs:')):
    for dp,dn,fn in os.walk(base):
        for f in fn:
            if f.endswith(('.java','.kt')) and not (f=='R.java' and not pre):
                allfiles.add(pre+os.path.relpath(os.path.join(dp,f),base))
out={f for f in allfiles if f in excl or is_manual(f)}
# first error per file
first={}
for log in ('/tmp/excl-k-all.log','/tmp/excl-j-all.log'):
    if not os.path.exists(log): continue
    for m in re.finditer(r'^(/\S+?\.(?:kt|java)):\d+(?::\d+)?: error: (.*)$',open(log).read(),re.M):
        p=m.group(1)
        rel=('stubs:'+os.path.relpath(p,STUBS)) if p.startswith(STUBS) else os.path.relpath(p,SRC)
        if rel not in first:
            msg=m.group(2)
            first[rel]=msg
dirs=collections.defaultdict(set)
for f in allfiles:
    parts=f.split('/')
    for i in range(1,len(parts)):
        dirs['/'.join(parts[:i])].add(f)
globs=[]; covered=[]
for d in sorted(dirs, key=lambda x:(x.count('/'),x)):
    if any(d.startswith(c+'/') for c in covered): continue
    if dirs[d] <= out and d.count('/')>=1:
        covered.append(d); globs.append(d)
rest=sorted(f for f in out if not any(f.startswith(c+'/') for c in covered))
lines=[g+'/**' for g in globs]+rest
open('/work/tools/deps/excludes.txt','w').write('\n'.join(lines)+'\n')
def why(files):
    c=collections.Counter()
    for f in files:
        if is_manual(f):
            for g in manual:
                if fnmatch.fnmatch(f,g) or (g.endswith('/**') and f.startswith(g[:-2])):
                    c[reasons_manual.get(g,reasons_manual.get('*','left out by hand'))]+=1; break
        else:
            msg=first.get(f,'needs a class or member of a file that is out')
            msg=re.sub(r'\s+',' ',msg)[:120]
            c[msg]+=1
    return '; '.join(f'{m}' for m,n in c.most_common(2))
md=[]
for g in globs:
    fs=sorted(dirs[g]); md.append(f'| `{g}/**` | {len(fs)} | {why(fs)} |')
for f in rest:
    md.append(f'| `{f}` | 1 | {why([f])} |')
open('/work/tools/outlist.md','w').write('| out of the build | files | reason (first compiler error, or why by hand) |\n|---|---|---|\n'+'\n'.join(md)+'\n')
print(len(globs),'globs',len(rest),'files; out files',len(out),'of',len(allfiles))
