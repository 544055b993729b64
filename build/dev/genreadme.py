#!/usr/bin/env python3
import os, re, collections
ROOT='/work/main'; STUBS=ROOT+'/stubs/java'
t=open('/work/tools/README.tpl.md').read()
groups=collections.OrderedDict()
for dp,dn,fn in sorted(os.walk(STUBS)):
    for f in sorted(fn):
        if not f.endswith(('.java','.kt')): continue
        p=os.path.join(dp,f); rel=os.path.relpath(p,STUBS)
        parts=rel.split('/')[:-1] or [rel]
        key='/'.join(parts[:3]) if parts[0] in ('com','net','org','ca','it','at','ru') else '/'.join(parts[:2]) if parts[0] in ('app','androidx') else parts[0]
        first=open(p,encoding='utf-8').readline().strip()
        first=re.sub(r'^(//|/\*+|\*)\s*','',first).rstrip('*/ ').strip().split(': ')[0].split(' (')[0]
        groups.setdefault(key,[]).append(first)
lines=[]
for k,v in groups.items():
    desc=collections.Counter(v).most_common(1)[0][0]
    lines.append(f'- `stubs/java/{k}/` ({len(v)} files): {desc}')
t=t.replace('@STUBS@','\n'.join(lines)).replace('@OUTLIST@',open('/work/tools/outlist.md').read())
open(ROOT+'/README.md','w').write(t)
