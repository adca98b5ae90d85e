package com.ibm.informix.configuration.rsam;

/**
 * The constant names are the text returned by name(), so renaming one changes that text.
 */
public enum VirtualProcessorClass {
	adm,	//Administrative
	adt,	//Audit
	aio,	//Asynchronous I/O
	cpu,	//CPU
	encrypt,//Encryption Decryption Virtual Processor
	jvp,	//Java Virtual Processor
	kio,	//Kernel Asynchronous I/O
	lio,	//Large Chunk I/O
	msc,	//Miscellaneous
	ntk,	//Network Single Thread
	opt,	//Optical Subsystem
	pio,	//Physical I/O
	shm,	//Shared Memory
	soc,	//Network Multithread Sockets
	str,	//Stream Pipe Connection
	tli;	//Transport Layer Interface
}
